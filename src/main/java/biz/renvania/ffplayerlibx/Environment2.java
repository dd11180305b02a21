package biz.renvania.ffplayerlibx;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import common.AppContextHolder;

/**
 * The device the engine runs on.
 */
public class Environment2 {

    private static final Environment2 INSTANCE = new Environment2();

    public static Environment2 getInstance() {
        return INSTANCE;
    }

    /** The screen size in pixels, from the application's display metrics. */
    public Point getScreenSize() {
        Resources resources = AppContextHolder.context != null
                ? AppContextHolder.context.getResources() : Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
