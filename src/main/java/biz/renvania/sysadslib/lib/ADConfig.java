package biz.renvania.sysadslib.lib;

import android.graphics.Typeface;

/**
 * Typefaces of the AdMob native ad texts. Left unset, the views keep the default typeface.
 */
public class ADConfig {
    private static Typeface titleFont;
    private static Typeface subheadFont;
    private static Typeface actionFont;

    public static Typeface getTitleFont() {
        return titleFont;
    }

    public static Typeface getSubheadFont() {
        return subheadFont;
    }

    public static Typeface getActionFont() {
        return actionFont;
    }

    public static void setTitleFont(Typeface font) {
        titleFont = font;
    }

    public static void setSubheadFont(Typeface font) {
        subheadFont = font;
    }

    public static void setActionFont(Typeface font) {
        actionFont = font;
    }
}
