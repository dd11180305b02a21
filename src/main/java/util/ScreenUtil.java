package util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Status bar and display cutout queries.
 */
public class ScreenUtil {

    public interface OnNotchListener {
        void onHasNotch();
    }

    /** The status bar height in pixels from the system dimension, 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Calls the listener once the decor view is attached, if the display has a cutout (API 28 and up).
     */
    public static void hasNotch(Activity activity, OnNotchListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty() && listener != null) {
                listener.onHasNotch();
            }
        });
    }
}
