package com.fentalix.mediafilemanage.utils;

import android.content.Context;

import util.NetworkUtil;

/**
 * The gallery's name for the connectivity check.
 */
public class NetWordUtils {

    public static boolean isNetworkConnected(Context context) {
        return context != null && NetworkUtil.isNetworkAvailable(context);
    }
}
