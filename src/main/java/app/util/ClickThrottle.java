/*
 * Reports a click as repeated when the same id was accepted less than an interval ago (1000 ms by
 * default). State is static and shared by every caller.
 */
package app.util;

import android.util.Log;

public abstract class ClickThrottle {
    private static long lastClickTime;
    private static long clickInterval = 1000;
    private static int lastClickId = -1;

    public static boolean isFastClick(int clickId) {
        return isRepeatClick(clickId, clickInterval);
    }

    public static boolean isRepeatClick(int clickId, long interval) {
        boolean isRepeat = false;
        long time = System.currentTimeMillis();
        long lastTime = lastClickTime;
        // Only accepted clicks update the stored time and id, so the window counts from the last
        // accepted click. Clicks at 0, 600 and 1100 ms give accept, repeat, accept.
        if (lastClickId == clickId && lastTime > 0 && time - lastTime < interval) {
            isRepeat = true;
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
        } else {
            lastClickTime = time;
            lastClickId = clickId;
        }
        return isRepeat;
    }
}
