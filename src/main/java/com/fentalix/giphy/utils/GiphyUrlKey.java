package com.fentalix.giphy.utils;

/**
 * The Giphy API key, set by the Application.
 */
public class GiphyUrlKey {
    public static String key;
}
