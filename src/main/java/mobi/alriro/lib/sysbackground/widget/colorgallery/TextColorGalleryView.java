/*
 * Extends the colour gallery by one cell past the palette, the "none" swatch; every other position
 * is passed through to ColorGalleryView, and only the extra one is built and reported here.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.view.image.BorderImageView;

/**
 * The palette followed by one "none" swatch, which reports android.R.color.transparent (the value
 * the border panel compares with to hide the border).
 */
public class TextColorGalleryView extends ColorGalleryView {

    public TextColorGalleryView(Context context) {
        super(context);
    }

    public TextColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemCount() {
        // One more than the palette, so positions 0 to COUNT - 1 are palette colours and position
        // COUNT is the none swatch.
        return ColorPalette.COUNT + 1;
    }

    @Override
    protected int getItemColor(int position) {
        if (position == ColorPalette.COUNT) {
            return android.R.color.transparent;
        }
        return super.getItemColor(position);
    }

    @Override
    protected View createItem(int position) {
        if (position == ColorPalette.COUNT) {
            // A transparent image over a dark grey background, so the swatch shows as dark grey;
            // as a BorderImageView it gets a frame while selected.
            BorderImageView item = new BorderImageView(getContext());
            item.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            item.setBackgroundColor(Color.DKGRAY);
            return item;
        }
        return super.createItem(position);
    }
}
