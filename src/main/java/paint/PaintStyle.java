package paint;

import android.graphics.Paint;

/**
 * The paint a shape style strokes or fills its path with.
 */
public class PaintStyle {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaint() {
        return paint;
    }
}
