/*
 * Wraps a replaceable TextDrawer in a View. Setters forward to the drawer when one is set, and
 * onDraw passes it the view's full width and height.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Shows one text as its TextDrawer draws it; the colour panels change the drawer through this
 * view and then invalidate it.
 */
public class TextFixedView extends View {

    /**
     * Starts with a fresh drawer so the view can draw before setTextDrawer runs. A null drawer is
     * allowed and turns the setters and onDraw into no-ops.
     */
    private TextDrawer textDrawer = new TextDrawer();

    public TextFixedView(Context context) {
        super(context);
    }

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        invalidate();
    }

    public void setText(String text) {
        if (textDrawer != null) {
            textDrawer.setText(text);
        }
        invalidate();
    }

    /**
     * Unlike setText and setShaderBitmap, colour and alpha changes do not invalidate, so the
     * caller must. The drawer's setTextColor also drops any texture fill.
     */
    public void setTextColor(int color) {
        if (textDrawer != null) {
            textDrawer.setTextColor(color);
        }
    }

    public void setTextAlpha(int alpha) {
        if (textDrawer != null) {
            textDrawer.setTextAlpha(alpha);
        }
    }

    public void setShaderBitmap(Bitmap bitmap) {
        if (textDrawer != null) {
            textDrawer.setShaderBitmap(bitmap);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textDrawer != null) {
            // The drawer centres the text in the whole view, padding included.
            textDrawer.draw(canvas, getWidth(), getHeight());
        }
    }
}
