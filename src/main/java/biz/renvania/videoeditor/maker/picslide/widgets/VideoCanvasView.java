/*
 * Wraps a CanvasAdapter: setListener forwards a CanvasListener to it, and setTextFace applies the
 * application font to a child TextView found by id.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import background.BgListener;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.CanvasAdapter;

public class VideoCanvasView extends FrameLayout {

    private CanvasAdapter adapter;

    public void setBgListener(BgListener listener) {
    }

    public void setListener(CanvasListener listener) {
        adapter.setListener(listener);
    }

    public void setTextFace(int textView) {
        ((TextView)findViewById(textView)).setTypeface(PicSlideApplication.TextFont);
    }

    protected VideoCanvasView(Context context) {
        super(context);
    }

    /**
     * Adds no methods to the adapter's listener type, so callers can implement it under this
     * view's name.
     */
    public interface CanvasListener extends CanvasAdapter.CanvasListener {

    }

    public static abstract class CanvasCallback {

    }
}
