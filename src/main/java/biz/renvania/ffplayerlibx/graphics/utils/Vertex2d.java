package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Point;

import java.io.Serializable;

/**
 * A point in a material's shape space: x to the right, y up.
 */
public class Vertex2d implements Serializable {

    private static final long serialVersionUID = 1L;

    public float x;
    public float y;

    public Vertex2d(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float[] toArrays() {
        return new float[]{x, y};
    }

    public Point toPoint() {
        return new Point(Math.round(x), Math.round(y));
    }
}
