package shapestyles;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.mask.ShapeDecor;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import paint.PaintStyle;

/**
 * The outline a shape decor clips its content to, with the paints it strokes and fills it with,
 * made of shape children. Each kind of style gives its outline and its memento.
 */
public abstract class ShapeStyle {

    protected ShapeDecor shapeDecor;
    private final String id = UUID.randomUUID().toString();
    private final List<ShapeChild> shapeChildren = new ArrayList<>();
    private final PaintStyle strokeStyle = new PaintStyle();
    private final PaintStyle fillStyle = new PaintStyle();

    /** A new style of the same kind, without children. */
    public abstract ShapeStyle cloneStyle();

    public abstract BaseShapeStyleMeo createMemento();

    public abstract void restoreFromMemento(BaseShapeStyleMeo meo);

    /** The outline drawn. */
    public abstract Shape getPath();

    /** The outline the content is laid out in. */
    public abstract Shape getShape();

    /** Names this style; decors drawn with the same style share what is drawn for it. */
    public String getId() {
        return id;
    }

    public void setShapeDecor(ShapeDecor shapeDecor) {
        this.shapeDecor = shapeDecor;
    }

    public List<ShapeChild> getShapeChildren() {
        return shapeChildren;
    }

    public PaintStyle getStrokeStyle() {
        return strokeStyle;
    }

    public PaintStyle getFillStyle() {
        return fillStyle;
    }

    public void updatePlayTime(PlayTime playTime) {
    }

    public void release() {
        shapeChildren.clear();
    }

    public float getShapeWidth() {
        return getShape().getWidth();
    }

    public float getShapeHeight() {
        return getShape().getHeight();
    }

    private PointF interior() {
        return Shape.calculateInteriorSize(getShapeWidth(), getShapeHeight());
    }

    public float getInteriorWidth() {
        return interior().x;
    }

    public float getInteriorHeight() {
        return interior().y;
    }
}
