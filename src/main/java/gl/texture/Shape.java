package gl.texture;

import android.graphics.Canvas;

import texture.CanvasRenderer;

/**
 * A canvas layer: what its draw listener paints becomes a texture. It follows the play time and
 * the version of the mask drawn into it.
 * Part of the app's own canvas/GL drawing, kept to what the model calls.
 */
public class Shape extends CanvasRenderer {

    /** Paints the layer's content. */
    public interface OnDrawListener {
        void onDraw(Canvas canvas);
    }

    /** The same listener under the name some layers use. */
    public interface DrawCallback extends OnDrawListener {
    }

    private OnDrawListener onDrawListener;
    private long playTime;
    private long maskVersion;

    public void setOnDrawListener(OnDrawListener listener) {
        this.onDrawListener = listener;
    }

    public void setOnDraw(OnDrawListener listener) {
        setOnDrawListener(listener);
    }

    public void setDrawCallback(DrawCallback callback) {
        setOnDrawListener(callback);
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void updatePlayTime(long playTime) {
        setPlayTime(playTime);
    }

    /** A new mask version makes the layer draw again. */
    public void setMaskVersion(long maskVersion) {
        this.maskVersion = maskVersion;
    }

    /** Paints the layer's content into the canvas. */
    public void draw(Canvas canvas) {
        if (onDrawListener != null) {
            onDrawListener.onDraw(canvas);
        }
    }
}
