package com.fentalix.onlinemusic.utils;

import android.content.Context;

/**
 * The application context of the music library, set by the Application.
 */
public class AppMusicContext {
    public static Context context;
}
