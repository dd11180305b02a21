/*
 * Debounces clicks: a click on the same view id within 500 ms of the last accepted click is
 * reported as a repeat. Both overloads share this static state.
 */
package com.fentalix.giphy.utils;

import android.view.View;

public class XClickUtil {
    private static long mLastClickTime;
    private static int mLastClickViewId;
    private static int intervalMillis = 500;

    public static boolean isFastDoubleClick(View v) {
        // 得到当前点击事件的 View id
        int viewId = v.getId();

        // 获取当前时间
        long timeMillis = System.currentTimeMillis();

        // Example: same-id clicks at 1000 and 1300 ms give false then true; the reference stays at
        // 1000, so 1600 gives false.
        if ((Math.abs(timeMillis - mLastClickTime) < intervalMillis) && (viewId == mLastClickViewId)) {
            return true;
        } else {
            mLastClickTime = timeMillis;
            mLastClickViewId = viewId;
            return false;
        }
    }

    public static boolean isFastDoubleClick(int viewId) {
        // 获取当前时间
        long timeMillis = System.currentTimeMillis();

        if ((Math.abs(timeMillis - mLastClickTime) < intervalMillis) && (viewId == mLastClickViewId)) {
            return true;
        } else {
            mLastClickTime = timeMillis;
            mLastClickViewId = viewId;
            return false;
        }
    }
}
