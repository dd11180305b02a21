/*
 * Keeps three single-channel OpenGL ES textures for the Y, U and V planes of a video frame.
 * createTextures generates and configures them. uploadFrames pulls byte planes from a FrameSource
 * and pushes them with glTexImage2D. releaseTextures deletes them and sets the ids back to -1. The
 * GL calls need a current context on the calling thread, and the textures must exist before an
 * upload. The transform matrix is built once and widens the x axis for whoever reads it.
 */
package gl.texture;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import static android.opengl.GLES20.*;

public class TextureRenderer extends GlRendererBase {

    /**
     * The frame source.
     */
    private FrameSource frameSource;

    /**
     * The textures for Y, U and V plane data.
     */
    private int textureY = -1;
    /**
     * An id of -1 means the texture is not created or is already released.
     */
    private int textureU = -1;
    private int textureV = -1;

    /**
     * The transform matrix.
     */
    private float[] transformMatrix = new float[16];

    /**
     * The view width and height.
     */
    private int viewWidth, viewHeight;

    /**
     * The Y plane width and the U and V plane size.
     */
    private int width, halfWidth, halfHeight;

    /**
     * The arguments are ordered video width, view width, video height, and the view height is set
     * to the video height. The U and V sizes are half the video size rounded down; e.g. 1279 by
     * 719 gives 639 by 359.
     */
    protected TextureRenderer(int videoWidth, int viewWidth, int videoHeight) {
        super(videoWidth, videoHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = videoHeight;
        this.width = videoWidth;
        this.halfWidth = videoWidth / 2;
        this.halfHeight = videoHeight / 2;
        Matrix.setIdentityM(transformMatrix, 0);
        // The x scale is (2*(videoWidth-viewWidth)+viewWidth)/viewWidth; e.g. video 1280 and view
        // 1024 give 1536/1024 = 1.5, and equal widths give 1.
        Matrix.scaleM(transformMatrix, 0, ((float) (videoWidth - viewWidth) * 2 + (float) viewWidth) / (float) viewWidth, 1, 1);
    }

    /**
     * Generates the required textures.
     *
     * @return true if success
     */
    @Override
    public boolean createTextures() {

        // Generate the textures for the planes data
        int[] textures = new int[3];

        // The ids come back in the order Y, U, V, and this method always returns true.
        glGenTextures(3, textures, 0);

        // Y plane texture
        textureY = textures[0];
        glBindTexture(GL_TEXTURE_2D, textureY);

        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filterMode);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filterMode);
        // Clamp-to-edge wrapping is what OpenGL ES 2.0 allows for textures whose sides are not
        // powers of two.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // U plane texture
        textureU = textures[1];
        glBindTexture(GL_TEXTURE_2D, textureU);

        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filterMode);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filterMode);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // V plane texture
        textureV = textures[2];
        glBindTexture(GL_TEXTURE_2D, textureV);

        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filterMode);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filterMode);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // Ready
        created = true;

        return true;
    }

    /**
     * Uploads the planes data of the current frame.
     */
    @Override
    protected void uploadFrames() {

        // Skip when not ready to upload
        if (!isEnabled() || isPaused() || frameSource == null || !needsUpdate()) {
            return;
        }

        // Get the Y, U and V planes and upload them
        byte[][] planes = frameSource.getPlanes();
        if (planes == null) {
            return;
        }

        try {
            // Only exactly three non-empty planes are uploaded; any other shape skips the frame
            // silently.
            if (planes.length == 3 &&
                    planes[0] != null && planes[0].length > 0 &&
                    planes[1] != null && planes[1].length > 0 &&
                    planes[2] != null && planes[2].length > 0) {
                ByteBuffer bufferY = ByteBuffer.wrap(planes[0]);
                ByteBuffer bufferU = ByteBuffer.wrap(planes[1]);
                ByteBuffer bufferV = ByteBuffer.wrap(planes[2]);

                uploadPlanes(bufferY, bufferU, bufferV);
            }
        } catch (Exception e) {
            // Exceptions from wrapping or uploading are printed and swallowed, so the caller's
            // render path goes on.
            e.printStackTrace();
        }
    }

    /**
     * Releases the textures.
     */
    @Override
    public void releaseTextures() {

        created = false;

        // Clear textures
        if (textureY >= 0) {
            // Each id is deleted once and reset to -1, so a repeated release skips it.
            glDeleteTextures(1, new int[]{textureY}, 0);
            textureY = -1;
        }

        if (textureU >= 0) {
            glDeleteTextures(1, new int[]{textureU}, 0);
            textureU = -1;
        }

        if (textureV >= 0) {
            glDeleteTextures(1, new int[]{textureV}, 0);
            textureV = -1;
        }

        onReleased();
    }

    public float[] getTransformMatrix() {
        // Returns the live array, so a caller's writes change the renderer's matrix.
        return transformMatrix;
    }

    public int getUTexture() {
        return textureU;
    }

    public int getVTexture() {
        return textureV;
    }

    public int getYTexture() {
        return textureY;
    }

    protected void uploadPlanes(Buffer dataY, Buffer dataU, Buffer dataV) {

        // Y plane
        glBindTexture(GL_TEXTURE_2D, textureY);
        // Each texel is one byte, so the Y buffer must hold width times view height bytes; e.g.
        // 1280x720 needs 921600.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, width, viewHeight, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, dataY);

        // U plane
        glBindTexture(GL_TEXTURE_2D, textureU);
        // U and V each need halfWidth times halfHeight bytes; e.g. 640x360 needs 230400.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, halfWidth, halfHeight, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, dataU);

        // V plane
        glBindTexture(GL_TEXTURE_2D, textureV);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, halfWidth, halfHeight, 0, GL_LUMINANCE, GL_UNSIGNED_BYTE, dataV);
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    public interface FrameSource {
        /**
         * Returns the Y, U and V arrays in that order, or null to skip the frame.
         */
        public byte[][] getPlanes();
    }
}
