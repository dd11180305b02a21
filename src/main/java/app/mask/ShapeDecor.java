/*
 * Decorates a material with an optional ShapeStyle and routes shape, size, stroke, fill and child
 * queries to that style. When no style is set, it falls back to the base decorator or returns
 * null. It also holds its own Transform, which getTransform returns only for text content, and an
 * AlphaAnimated exposed for animation support. Clones and mementos carry the style, with its
 * children cloned one by one, and the transform's translation, scale and rotation matrices as nine
 * floats each. Play time updates and release are forwarded to the style.
 */
package app.mask;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ShapeDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

import java.util.List;

import paint.PaintStyle;
import shapestyles.ShapeChild;
import shapestyles.ShapeStyle;

/**
 * 形状装饰
 *
 */

public class ShapeDecor extends MaterialDecorator implements AnimateSupport {


    /**
     * Created in onIniMaterial and returned by getAnimated.
     */
    private AlphaAnimated alphaAnimated;
    /**
     * Copied into every clone and memento, but returned by getTransform only when useOwnTransform
     * is set.
     */
    private Transform transformMatrix;
    /**
     * 是否使用自己的矩阵变化
     */
    private boolean useOwnTransform;


    /**
     * 形状样式
     */
    protected ShapeStyle shapeStyle;

    public ShapeDecor() {
    }

    public ShapeDecor(MaterialPart content) {
        super(content);
    }

    @Override
    protected void onIniMaterial() {
        transformMatrix = new Transform();
        alphaAnimated = new AlphaAnimated();
    }

    @Override
    protected void onIniContent(MaterialPart content) {

        // Only a TextMaterial main material turns the own transform on, and nothing here sets the
        // flag back to false.
        if (content.getMainMaterial() instanceof TextMaterial) {
            useOwnTransform = true;
        }
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new ShapeDecor(content.clone());
    }

    @Override
    public ShapeDecor clone() {
        ShapeDecor clone = (ShapeDecor) super.clone();
        return clone;
    }

    @Override
    protected MaterialDecorMeo instanceCreateMemento() {
        return new ShapeDecorMeo();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onShapeDecor(this);
    }

    @Override
    protected void onClone(MaterialPart newMaterial) {
        super.onClone(newMaterial);
        if(!(newMaterial instanceof ShapeDecor)){
            return;
        }
        ShapeDecor clone = (ShapeDecor) newMaterial;

        if (shapeStyle != null) {
            // The cloned style is bound to the clone, so it refers to the new decorator instead of
            // this one.
            ShapeStyle cloneStyle = shapeStyle.cloneStyle();
            cloneStyle.setShapeDecor(clone);

            // Each child of this style is cloned and appended to the cloned style's list, so the
            // two decorators do not share child objects.
            List shapeChildren = cloneStyle.getShapeChildren();
            for (ShapeChild child : (List<ShapeChild>) shapeStyle.getShapeChildren()) {
                shapeChildren.add(child.clone());
            }
            // setShapeStyle releases any style the clone already holds before taking this one.
            clone.setShapeStyle(cloneStyle);
        }


        // 记住变换矩阵
        float[] mTransMat = new float[9];
        // Each 3x3 matrix is read into a fresh nine-float array and then written into the clone's
        // transform.
        float[] mScaleMat = new float[9];
        float[] mRotateMat = new float[9];
        transformMatrix.fillTransMat(mTransMat);
        transformMatrix.fillScaleMat(mScaleMat);
        transformMatrix.fillRotateMat(mRotateMat);
        clone.transformMatrix.setMatrixValues(mTransMat, mScaleMat, mRotateMat);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);

        if(!(memento instanceof ShapeDecorMeo)){
            return;
        }
        ShapeDecorMeo shapeDecorMeo = (ShapeDecorMeo) memento;

        // A style memento is written only when a style is set. The transform is saved in every
        // case, whether or not getTransform uses it.
        if (shapeStyle != null) {
        // 形状变化
            shapeDecorMeo.setShapeStyleMeo(shapeStyle.createMemento());
        }

        float[] mTransMat = new float[9];
        float[] mScaleMat = new float[9];
        float[] mRotateMat = new float[9];
        transformMatrix.fillTransMat(mTransMat);
        transformMatrix.fillScaleMat(mScaleMat);
        transformMatrix.fillRotateMat(mRotateMat);
        memento.setTransform(mTransMat, mScaleMat, mRotateMat);
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if ((!(memento instanceof ShapeDecorMeo))) {
            return;
        }
        ShapeDecorMeo shapeDecorMeo = (ShapeDecorMeo) memento;

        BaseShapeStyleMeo shapeStyleMeo = shapeDecorMeo.getShapeStyleMeo();
        if (shapeStyleMeo != null) {
            // An existing style is reused and restored in place; a new one is built from the
            // memento only when none is set. A memento without a style leaves the current style
            // untouched.
            if (shapeStyle == null) {
                shapeStyle = shapeStyleMeo.instanceShapeStyle();
                shapeStyle.setShapeDecor(this);
            }

            shapeStyle.restoreFromMemento(shapeStyleMeo);
        }

        // 记住变换矩阵
        float[] mTransMat = memento.getTransMatValues();
        float[] mScaleMat = memento.getScaleMatValues();
        float[] mRotateMat = memento.getRotateMatValues();
        // The transform is restored even when useOwnTransform is off.
        transformMatrix.setMatrixValues(mTransMat, mScaleMat, mRotateMat);
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
        if (shapeStyle != null) {
            shapeStyle.updatePlayTime(playTime);
        }
    }

    @Override
    protected void onRelease() {
        if (shapeStyle != null) {
            shapeStyle.release();
        }
    }


    /**
     * 获得描边的纹理
     *
     * @return 描边样式
     */
    public PaintStyle getStrokeStyle() {
        // Returns null without a style, whereas the shape and size getters fall back to the base
        // decorator.
        if (shapeStyle != null) {
            return shapeStyle.getStrokeStyle();
        }
        return null;
    }

    /**
     * 获得形状创建器
     *
     * @return 基本的Shape
     */
    public Shape getPath() {
        if (shapeStyle != null) {
            return shapeStyle.getPath();
        }
        return null;
    }

    /**
     * 获得形状
     *
     * @return Shape
     */
    @Override
    public Shape getShape() {
        if (shapeStyle != null) {
            return shapeStyle.getShape();
        }

        return super.getShape();
    }


    /**
     * 设置形状风格
     *
     * @param shapeStyle 形状风格
     */
    public void setShapeStyle(ShapeStyle shapeStyle) {
        // The previous style is released before it is replaced. Passing null leaves no style, so
        // the getters fall back or return null.
        if (this.shapeStyle != null) {
            this.shapeStyle.release();
        }
        this.shapeStyle = shapeStyle;
    }

    /**
     * 获得形状风格
     *
     * @return 形状风格
     */
    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }


    /**
     * 获得形状子节点列表
     *
     * @return 子节点列表
     */
    public List getShapeChildren() {
        // Returns null without a style, not an empty list.
        if (shapeStyle != null) {
            return shapeStyle.getShapeChildren();
        }
        return null;
    }

    /**
     * 填充样式
     *
     * @return 填充样式
     */
    public PaintStyle getFillStyle() {
        if (shapeStyle != null) {
            return shapeStyle.getFillStyle();
        }
        return null;
    }


    @Override
    public float getShapeWidth() {
        if (shapeStyle != null) {
            return shapeStyle.getShapeWidth();
        }
        return super.getShapeWidth();
    }

    @Override
    public float getShapeHeight() {
        if (shapeStyle != null) {
            return shapeStyle.getShapeHeight();
        }
        return super.getShapeHeight();
    }

    /**
     * 获得内部宽
     *
     * @return 宽
     */
    @Override
    public float getInteriorWidth() {
        if (shapeStyle != null) {
            return shapeStyle.getInteriorWidth();
        }
        return super.getInteriorWidth();
    }

    /**
     * 获得内部高
     *
     * @return 高
     */
    @Override
    public float getInteriorHeight() {
        if (shapeStyle != null) {
            return shapeStyle.getInteriorHeight();
        }
        return super.getInteriorHeight();
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    public float getAnimatedAlpha() {
        return alphaAnimated.getAnimatedAlpha(1f);
    }

    @Override
    public Transform getTransform() {
        // Text content uses this decorator's own transform; any other content uses the base
        // decorator's.
        if (useOwnTransform) {
            return transformMatrix;
        } else {
            return super.getTransform();
        }
    }
}
