package paint;

import android.graphics.Paint;

import gl.texture.Shape;

/**
 * The paint a shape style strokes or fills its path with, and the canvas layer it is painted into.
 */
public class PaintStyle extends Shape {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaint() {
        return paint;
    }
}
