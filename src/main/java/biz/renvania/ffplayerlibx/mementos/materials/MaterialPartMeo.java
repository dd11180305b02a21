/*
 * Base of every material memento, carrying the fields that all materials share: id, child and
 * material memento lists, an optional media part memento, shape, vertex lists, three transform
 * arrays and the time span. Subclasses add their own fields and implement instanceMaterialObject
 * to create the matching material on restore. The class only appends to the two lists. The getters
 * return the live lists, so callers see and can change the same objects.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材备忘录. Holds what MaterialPart.onCreateMemento saves: id, child and material mementos,
 * media data, shape, transform and times. Each subclass builds its own material on restore.
 */
public abstract class MaterialPartMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String materialId;
    /**
     * Children keep insertion order, and ProjectXMeo.firstVideoPath takes index 0 of a video
     * layer's children as its first clip, so the order matters.
     */
    private final List<MaterialPartMeo> childrenMeo = new ArrayList<>();
    private final List<MaterialPartMeo> materialsMeo = new ArrayList<>();
    /**
     * Null when the material has no media; ProjectXMeo.firstVideoPath checks for that before
     * reading the path.
     */
    private MediaPartXMeo mediaPartXMeo;

    //shape
    /**
     * One value for the shape size and, in TextMaterialMeo, for the text size (setWidth/setHeight).
     */
    protected float width;
    protected float height;
    private float parentWidth;
    private float parentHeight;
    private int gravity;
    /**
     * Both vertex lists are stored by reference, not copied, so later changes to a list that was
     * passed in also show here.
     */
    private List<Vertex3d> vertexShape;
    private List<Vertex3d> oriVertexShape;

    //transform, three 3x3 matrices of 9 values each
    private float[] transMatValues;
    private float[] scaleMatValues;
    private float[] rotateMatValues;

    /**
     * KeyframeMaterialMeo passes getStartTime() into the keyframe it rebuilds.
     */
    private long startTime;
    private long endTime;
    /**
     * Kept beside endTime with nothing linking the two, so endTime keeps whatever was set even
     * when this flag is true.
     */
    private boolean infiniteDuration;

    /**
     * @return 恢复时创建的素材实例
     */
    public abstract MaterialPart instanceMaterialObject();

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void addChildren(MaterialPartMeo childMeo) {
        childrenMeo.add(childMeo);
    }

    public List<MaterialPartMeo> getChildrenMeo() {
        return childrenMeo;
    }

    public void addMaterial(MaterialPartMeo materialMeo) {
        materialsMeo.add(materialMeo);
    }

    public List<MaterialPartMeo> getMaterialsMeo() {
        return materialsMeo;
    }

    public MediaPartXMeo getMediaPartXMeo() {
        return mediaPartXMeo;
    }

    public void setMediaPartXMeo(MediaPartXMeo mediaPartXMeo) {
        this.mediaPartXMeo = mediaPartXMeo;
    }

    /**
     * Width and height arrive as ints and are widened to the float fields; the parent size and
     * gravity are stored beside them unchecked.
     */
    public void setShape(int width, int height, float parentWidth, float parentHeight, int gravity) {
        this.width = width;
        this.height = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.gravity = gravity;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getParentWidth() {
        return parentWidth;
    }

    public float getParentHeight() {
        return parentHeight;
    }

    public int getGravity() {
        return gravity;
    }

    public List<Vertex3d> getVertexShape() {
        return vertexShape;
    }

    public void setVertexShape(List<Vertex3d> vertexShape) {
        this.vertexShape = vertexShape;
    }

    public List<Vertex3d> getOriVertexShape() {
        return oriVertexShape;
    }

    public void setOriVertexShape(List<Vertex3d> oriVertexShape) {
        this.oriVertexShape = oriVertexShape;
    }

    public void setTransform(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues) {
        // The arrays are kept by reference, and neither their length nor null is checked.
        this.transMatValues = transMatValues;
        this.scaleMatValues = scaleMatValues;
        this.rotateMatValues = rotateMatValues;
    }

    public float[] getTransMatValues() {
        return transMatValues;
    }

    public float[] getScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getRotateMatValues() {
        return rotateMatValues;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isInfiniteDuration() {
        return infiniteDuration;
    }

    public void setInfiniteDuration(boolean infiniteDuration) {
        this.infiniteDuration = infiniteDuration;
    }
}
