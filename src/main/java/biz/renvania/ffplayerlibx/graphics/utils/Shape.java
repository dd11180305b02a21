package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of a material: four vertices around its centre, in order top-left, top-right,
 * bottom-right, bottom-left, with y up. The original vertices are the outline as it was sized;
 * moving vertices leaves them as they were. The parent size is the interior the shape was sized
 * in.
 */
public abstract class Shape {

    /** The longer side of a material's interior: children are laid out in this space. */
    public static final float INTERIOR_BASE = 2000f;

    protected List<Vertex3d> vertices = new ArrayList<>();
    protected List<Vertex3d> oriVertices = new ArrayList<>();
    private float parentWidth;
    private float parentHeight;

    /**
     * The size scaled so that its longer side is {@link #INTERIOR_BASE}: 1920x1080 gives 2000x1125.
     */
    public static PointF calculateInteriorSize(float width, float height) {
        if (width >= height) {
            return new PointF(INTERIOR_BASE, INTERIOR_BASE * height / width);
        }
        return new PointF(INTERIOR_BASE * width / height, INTERIOR_BASE);
    }

    public static PointF fitSize(float width, float height) {
        return calculateInteriorSize(width, height);
    }

    private static List<Vertex3d> rect(float cx, float cy, float width, float height) {
        List<Vertex3d> list = new ArrayList<>();
        list.add(new Vertex3d(cx - width / 2, cy + height / 2, 0));
        list.add(new Vertex3d(cx + width / 2, cy + height / 2, 0));
        list.add(new Vertex3d(cx + width / 2, cy - height / 2, 0));
        list.add(new Vertex3d(cx - width / 2, cy - height / 2, 0));
        return list;
    }

    private static List<Vertex3d> copyOf(List<Vertex3d> source) {
        List<Vertex3d> list = new ArrayList<>();
        for (Vertex3d vertex : source) {
            list.add(vertex.clone());
        }
        return list;
    }

    /** Sizes the outline anew around the origin. */
    public void setSize(float width, float height, float parentWidth, float parentHeight) {
        vertices = rect(0, 0, width, height);
        oriVertices = copyOf(vertices);
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /** Sizes the outline anew around its current centre. */
    public void resize(float width, float height, float parentWidth, float parentHeight) {
        Vertex2d centre = origin();
        vertices = rect(centre.x, centre.y, width, height);
        oriVertices = copyOf(vertices);
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public float getWidth() {
        return vertices.size() < 2 ? 0 : vertices.get(1).x - vertices.get(0).x;
    }

    public float getHeight() {
        return vertices.size() < 4 ? 0 : vertices.get(0).y - vertices.get(3).y;
    }

    public float getAspectRatio() {
        return getWidth() / getHeight();
    }

    public float getAspect() {
        return getAspectRatio();
    }

    public float getParentWidth() {
        return parentWidth;
    }

    public float getParentHeight() {
        return parentHeight;
    }

    public List<Vertex3d> getVertices() {
        return vertices;
    }

    public void setVertices(List<Vertex3d> vertices) {
        this.vertices = copyOf(vertices);
    }

    public List<Vertex3d> getOriVertices() {
        return oriVertices;
    }

    public void setOriVertices(List<Vertex3d> oriVertices) {
        this.oriVertices = copyOf(oriVertices);
    }

    /** The vertex at the index, or null when there is none. */
    public Vertex3d getVertex(int index) {
        return index >= 0 && index < vertices.size() ? vertices.get(index) : null;
    }

    public Vertex3d vertexAt(int index) {
        return getVertex(index);
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public int vertexCount() {
        return getVertexCount();
    }

    public void moveVertex(int index, float dx, float dy, float dz) {
        Vertex3d vertex = getVertex(index);
        if (vertex != null) {
            vertex.x += dx;
            vertex.y += dy;
            vertex.z += dz;
        }
    }

    /** The centre of the vertices. */
    public Vertex2d origin() {
        float x = 0;
        float y = 0;
        for (Vertex3d vertex : vertices) {
            x += vertex.x;
            y += vertex.y;
        }
        int count = Math.max(1, vertices.size());
        return new Vertex2d(x / count, y / count);
    }

    public abstract Shape copy();

    protected void copyTo(Shape shape) {
        shape.vertices = copyOf(vertices);
        shape.oriVertices = copyOf(oriVertices);
        shape.parentWidth = parentWidth;
        shape.parentHeight = parentHeight;
    }
}
