package biz.renvania.videoeditor.maker.picslide.activity;

// 定义应用程序中使用的常量值，集中管理配置和键值
public class Constants {

    public final static String IS_FIRST_OPEN = "isFirstOpen"; // 标识是否是首次打开 App 的 Key

    /**
     * Renaming this points at a different preferences file, so values saved under the old name
     * would no longer be read.
     */
    public final static String SP_NAME = "PicSlide"; // SharedPreferences 的名称，用于存储应用配置

    // Social Media App Keys (社交平台 SDK 应用 ID/Key)
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

}
