package util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and pixels with the display metrics of the given context, and reads the
 * screen size. Callers use several names for the same conversion; each name hands on to one body.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp2pxFloat(context, dp));
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** dp to pixels, unrounded. */
    public static float dp2pxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static float toPixels(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }

    /** pixels to dp, rounded. */
    public static int px2dip(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    public static int pxToDp(Context context, float px) {
        return px2dip(context, px);
    }

    /** sp to pixels, unrounded. */
    public static float spToPx(Context context, float sp) {
        return sp * metrics(context).scaledDensity;
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(spToPx(context, sp));
    }

    /** pixels to sp, rounded. */
    public static int px2sp(Context context, float px) {
        return Math.round(px / metrics(context).scaledDensity);
    }

    /** A text size in pixels as the sp value that setTextSize(float) takes. */
    public static float scaleTextSize(Context context, int px) {
        return px / metrics(context).scaledDensity;
    }

    /** The display density as a whole number: 3 for 3.0, 2 for 2.75. */
    public static int getDensity(Context context) {
        return (int) metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }
}
