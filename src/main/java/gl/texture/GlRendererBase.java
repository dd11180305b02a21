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
    /** The texture the frames are drawn from, -1 while there is none. */
    protected int textureId = -1;
    /** The time of the frame last uploaded, -1 before the first. */
    protected long timestamp = -1;

    protected GlRendererBase(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract boolean createTextures();

    protected abstract void uploadFrames();

    public abstract void releaseTextures();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Whether the textures exist; {@link #prepare()} creates them. */
    public boolean isReady() {
        return created;
    }

    public void prepare() {
        createTextures();
    }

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
