package gl.texture;

import android.opengl.GLES20;

/**
 * The base of the renderers that upload frames as GL textures: the frame size, the filtering,
 * and whether the textures exist.
 */
public abstract class GlRendererBase {

    protected final int width;
    protected final int height;
    protected int filterMode = GLES20.GL_LINEAR;
    protected boolean created;
    private boolean enabled = true;
    private boolean paused;
    private boolean needsUpdate = true;

    protected GlRendererBase(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract boolean createTextures();

    protected abstract void uploadFrames();

    public abstract void releaseTextures();

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean needsUpdate() {
        return needsUpdate;
    }

    protected void onReleased() {
    }
}
