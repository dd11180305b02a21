package biz.renvania.videoeditor.maker.picslide.type;

import java.io.Serializable;

/**
 * Enum constants serialize by name, so renaming one breaks stored or passed values.
 */
public enum AudioEffectsTypeEnum implements Serializable {
    VARIETY,    //综艺
    TRANSITIONS,//转场
    ANIMAL,     //动物
    GAME,       //游戏
    FART        //爆炸
}
