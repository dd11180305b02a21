package com.fentalix.giphy.utils;

import android.graphics.Typeface;

/**
 * The typeface of the Giphy screens' text, set by the Application.
 */
public class UITextFont {
    public static Typeface UIFont;
}
