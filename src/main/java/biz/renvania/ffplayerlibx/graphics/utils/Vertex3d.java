package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * A shape vertex with a depth. Mementos keep copies of these.
 */
public class Vertex3d extends Vertex2d implements Cloneable {

    private static final long serialVersionUID = 1L;

    public float z;

    public Vertex3d(float x, float y, float z) {
        super(x, y);
        this.z = z;
    }

    public float getZ() {
        return z;
    }

    @Override
    public Vertex3d clone() {
        return new Vertex3d(x, y, z);
    }
}
