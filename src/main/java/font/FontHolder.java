package font;

import android.graphics.Typeface;

/**
 * The app's text typeface, set by the Application before the track styles read it.
 */
public class FontHolder {
    public static Typeface font;
}
