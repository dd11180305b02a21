// Stand-in for the GL renderer's drawable layer (render.RenderLayer), which is not served: a
// texture placed by a shape, a crop and a matrix. It keeps those values and draws nothing.
package render;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import gl.texture.GlRendererBase;

public class RenderLayer {

    protected Shape shape;
    protected final int width;
    protected final int height;
    private TextureCrop textureCrop;
    private float[] matrix = new float[16];

    public RenderLayer(Shape shape, int width, int height) {
        this.shape = shape;
        this.width = width;
        this.height = height;
        Matrix.setIdentityM(matrix, 0);
    }

    public void init() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public TextureCrop getTextureCrop() {
        return textureCrop;
    }

    public void setTextureCrop(TextureCrop textureCrop) {
        this.textureCrop = textureCrop;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    /** Takes a model placement (a 3x3 android Matrix) as the layer's 4x4 GL matrix. */
    public void setMatrix(android.graphics.Matrix matrix) {
        setMatrix(toGlMatrix(matrix));
    }

    /** The 4x4 column-major GL matrix of a 3x3 android Matrix; the perspective row is dropped. */
    public static float[] toGlMatrix(android.graphics.Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float[] gl = new float[16];
        Matrix.setIdentityM(gl, 0);
        gl[0] = values[android.graphics.Matrix.MSCALE_X];
        gl[1] = values[android.graphics.Matrix.MSKEW_Y];
        gl[4] = values[android.graphics.Matrix.MSKEW_X];
        gl[5] = values[android.graphics.Matrix.MSCALE_Y];
        gl[12] = values[android.graphics.Matrix.MTRANS_X];
        gl[13] = values[android.graphics.Matrix.MTRANS_Y];
        return gl;
    }

    /** The renderer whose frames the layer shows; none for a canvas. */
    public GlRendererBase getTexture() {
        return null;
    }

    public void release() {
    }
}
