package biz.renvania.ffplayerlibx.graphics.utils;

import android.view.Gravity;

/**
 * A rectangular outline with the gravity it is placed by in its parent.
 */
public class RectShape extends Shape {

    private int gravity = Gravity.CENTER;

    public RectShape(float width, float height) {
        setSize(width, height, width, height);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public RectShape copy() {
        RectShape shape = new RectShape(0, 0);
        copyTo(shape);
        shape.gravity = gravity;
        return shape;
    }
}
