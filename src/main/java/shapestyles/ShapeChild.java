package shapestyles;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * A piece a shape style is made of: the rectangle of the interior the content shows through, the
 * content's placement in it, and an optional material drawn over it with its blend mode.
 */
public class ShapeChild implements Cloneable {

    /** The material drawn over the content, or null. */
    public MaterialPart source;
    public Transform transform = new Transform();
    public Transform parentTransform = new Transform();
    public GLBlendMode blendMode;
    /** The turn of the piece in degrees. */
    public float rotation;
    /** The rectangle in target pixels, worked out by the renderer and kept until it changes. */
    public int[] cropRect;
    private RectF rect;

    /** The rectangle of the interior the content shows through. */
    public RectF getRect() {
        return rect;
    }

    @Override
    public ShapeChild clone() {
        try {
            return (ShapeChild) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
