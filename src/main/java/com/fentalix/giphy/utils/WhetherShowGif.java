package com.fentalix.giphy.utils;

/**
 * Set when a GIF was chosen in the Giphy dialog and waits to be shown.
 */
public class WhetherShowGif {
    public static boolean ShowGif = false;
}
