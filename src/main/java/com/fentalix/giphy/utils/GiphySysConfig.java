package com.fentalix.giphy.utils;

/**
 * Process-wide flags of the Giphy library, set by the Application.
 */
public class GiphySysConfig {
    public static boolean isArabic = false;
}
