package mobi.alriro.lib.sticker.util;

import android.graphics.PointF;

/**
 * A 2D vector on the view plane (y grows downwards), for the sticker rotate gesture.
 */
public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void subtract(Vector2D other) {
        x -= other.x;
        y -= other.y;
    }

    /**
     * The angle in radians that turns other onto this vector, in (-PI, PI]; positive is clockwise
     * on screen, as Matrix.postRotate takes it.
     */
    public double angleTo(Vector2D other) {
        double angle = Math.atan2(y, x) - Math.atan2(other.y, other.x);
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return angle;
    }
}
