package biz.renvania.videoeditor.maker.picslide.activity;

/**
 * Process-wide flags of the app. The Application sets the locale flags at start; screens read them.
 */
public class SysConfig {
    /** Simplified-Chinese locale. */
    public static boolean isChina = false;
    /** Arabic or Farsi locale: icons that point a way are mirrored. */
    public static boolean isArabic = false;
    /** Set when an export finishes, so the editor shows its watermark again on resume. */
    public static boolean IS_RESUME_SHOW_WATERMARK = false;
    public static boolean isNotchScreen = false;
    /** AdMob unit of the interstitial shown on leaving the gallery. */
    public static String admob_gallery_insert = "YOUR_AD_UNIT_ID_GALLERY_INSERT";
}
