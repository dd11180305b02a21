package shape;

import android.graphics.Point;

import java.util.function.Supplier;

import gl.texture.Shape;

/**
 * A rectangular canvas layer of a fixed size, or of a size asked for each time it is drawn.
 * Part of the app's own canvas/GL drawing, kept to what the model calls.
 */
public class BoxShape extends Shape {

    private final Supplier<Point> size;

    public BoxShape(int width, int height) {
        this(() -> new Point(width, height));
    }

    public BoxShape(Supplier<Point> size) {
        this.size = size;
    }

    public Point getSize() {
        return size.get();
    }
}
