package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import listener.ColorListener;

import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.view.image.BorderImageView;

/**
 * A row of the palette's colours; the colour under the pointer goes to the listener.
 */
public class ColorGalleryView extends PointerGalleryView {

    private ColorListener listener;

    public ColorGalleryView(Context context) {
        super(context);
        rebuild();
    }

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuild();
    }

    @Override
    protected int getItemCount() {
        return ColorPalette.COUNT;
    }

    /** The colour of a position; subclasses may add entries after the palette. */
    protected int getItemColor(int position) {
        return ColorPalette.getColor(position);
    }

    @Override
    protected View createItem(int position) {
        BorderImageView item = new BorderImageView(getContext());
        item.setImageDrawable(new ColorDrawable(getItemColor(position)));
        return item;
    }

    @Override
    protected void onPointed(int position) {
        if (listener != null) {
            listener.onColorChanged(getItemColor(position));
        }
    }

    /**
     * The new listener is told the pointed colour at once.
     */
    public void setListener(ColorListener listener) {
        this.listener = listener;
        reportPointed();
    }
}
