package mobi.alriro.lib.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import mobi.alriro.lib.resource.WBRes;

/**
 * A text font read from the assets. Its name is its assets path, which texts store to find the
 * font again.
 */
public class FontRes extends WBRes {

    private Typeface typeface;

    /**
     * Loads the font once; later calls return the same Typeface, so a text's font can be told by
     * identity.
     */
    public Typeface getFontTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), getName());
        }
        return typeface;
    }
}
