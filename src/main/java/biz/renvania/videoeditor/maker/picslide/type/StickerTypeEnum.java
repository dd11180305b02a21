/*
 * Holds the constant keys used to identify sticker groups. The enum has no fields or methods, so
 * each constant stands only for its own name and position.
 */
package biz.renvania.videoeditor.maker.picslide.type;

import java.io.Serializable;

/**
 * Java serializes an enum constant by its name. Renaming a constant therefore breaks any value
 * stored under the old name, and inserting or reordering constants changes ordinal() and the order
 * of values().
 */
public enum StickerTypeEnum implements Serializable {
    GIPHY,
    DIY,
    GMOJI_GIF,
    EMOJI_GIF,

    NY_1,
    NY_2,
    NY_3,
    CHRISTMAS_GIF,
    CHRISTMAS_3,
    CHRISTMAS_2,
    CHRISTMAS_1,
    TRAVEL,
    SOCIAL_ICON,
    RAINBOW,
    PMOJI,
    LOVEDDY_1,
    LOVEDAY_GIF,
    CMOJI_GIF,
    FIRE,
    THUG_LIFE_GIF,
    LIGHT_GIF,
    EMOJI,
    FONT,
    SYMBOL,
    QMOJI_GIF,


    PIGYEAR_1,
    PIGYEAR_2,


    VALENTINE_1,
    VALENTINE_2,

    SPRING,
    MOTHERSDAY_1,
    MOTHERSDAY_2,
    MOTHERSDAY_3,


    EASTER,//复活节
    GIF_EASTER,//复活节

    CARTOON,

    BEACH,
    SAND,
    FRUITS,
    WHITE,//白色相框

    HALLOWEEN_2019,//万圣节
    HALLOWEEN_01,
    HALLOWEEN_02,
    CHRISTMAS_4,//圣诞节 GIF
    CHRISTMAS,//圣诞节
    IWD,//国际的女人
    EASTER_01,
    EASTER_02,
    EASTER_03,
    EASTER_04,
    EASTER_05,
    STICKER_01,
    SPRING_05,
    HALLOWEEN_20_1,
    HALLOWEEN_20_2,

    CAT_1,
    CELEBRATE_THANKSGIVING,
    DELICIOUS_TURKEY,
    HAPPY_THANKSGIVING,
    THANKSGIVING_FOOD,
    THANKSGIVING_PLANT,
    SUBSCRIPTION,
    HALLOWEEN_21_1,
    HALLOWEEN_21_2,
    HALLOWEEN_21_3,
    HALLOWEEN_21_4,
    THANKSGIVING_21,
    LOVEDAY_22,
    EGG_22,
    HOPE_22,
    SPRING_22,

    ANIMATION_EMOJI,// 动画emoji
    BUBBLE, // 气泡
    CARTOON_TEXT,// 卡通文字
    FEELING,// 感觉呀
    FLASH,// 闪光
    HAND_ACCOUNT,// 手帐
    HIDE_FACE,// 蒙面
    LOVE_MAGIC,// 爱的魔力
    NEON,// 霓虹
    PHONE,//手机
    PLASTIC,// 塑料
    POLAROID,// 宝丽来
    SWEET_LOVE,// 甜蜜的爱
    TIPS,// 小贴士
    VLOG,// Vlog
    LOVE,// 爱心
    YOUTUBE,// Youtube

    COMMON,//常用
    LINEAR_ARROW,//线性箭头
    LUMINOUS_STICKERS,//发光贴纸
    SUMMER,//夏季
    CARTOON_ARROW, // 卡通箭头
    HAND_PAINTED_STICKERS, // 手绘贴纸
    HALLOWEEN_1,
    HALLOWEEN_2,
    HALLOWEEN_3,
    STICKER_TKS_DAY,
    EASTER_STICKER_01,
    EASTER_STICKER_02,
    EASTER_EASTER_03,
    EASTER_GIF_04,
    EASTER_SPRING_06,
    EASTER_CORONAVIRUS_07,
    MERRY_CHRISTMAS,
    EGG,
    HOPE,
    RABBIT,
    SPRING06,
    /**
     * Adding new constants after this last one leaves the ordinals of all existing constants
     * unchanged.
     */
    SUPPORT

}
