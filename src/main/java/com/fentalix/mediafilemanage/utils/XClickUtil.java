/*
 * Debounces clicks with one shared record of the last accepted click: a click counts as a fast
 * repeat when it has the same view id and comes within 500 ms of that record.
 */
package com.fentalix.mediafilemanage.utils;

import android.view.View;

public class XClickUtil {
    private static long mLastClickTime;
    private static int mLastClickViewId;
    private static int intervalMillis = 500;

    public static boolean isFastDoubleClick(View view) {
        int viewId = view.getId();
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // A repeat does not update the record, so taps at 0, 300 and 600 ms on one id give false,
        // true, false. Math.abs also treats a clock stepped back by under 500 ms as a repeat.
        if (Math.abs(timeD) < intervalMillis && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }

    public static boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (Math.abs(timeD) < intervalMillis && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }
}
