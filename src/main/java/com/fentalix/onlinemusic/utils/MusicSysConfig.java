package com.fentalix.onlinemusic.utils;

import android.graphics.Typeface;

/**
 * Process-wide settings of the music library, set by the Application.
 */
public class MusicSysConfig {
    public static boolean isChina = false;
    public static boolean isArabic = false;
    /** Part of the host app's package name; the music lists style their rows by it. */
    public static String appPackageName = "";
    public static Typeface TextFont;
    public static Typeface TimeFont;
    public static boolean isMymovie = false;
    public static boolean isVlogu = false;
    /** Folder of the downloaded music, ending with a slash. */
    public static String dir;
}
