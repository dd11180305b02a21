// Stand-in for the GL renderer's canvas texture (texture.CanvasRenderer), which is not served: what
// is painted on its Android Canvas between beginRender and endRender becomes a texture. Here there
// is no canvas and no texture; the layer reports itself rendered once begun.
package texture;

import android.graphics.Canvas;

import gl.texture.GlRendererBase;

public class CanvasRenderer extends GlRendererBase {

    private boolean rendered;

    public CanvasRenderer() {
        super(0, 0);
    }

    /** The canvas to paint on while rendering; none here. */
    public Canvas getCanvas() {
        return null;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void beginRender() {
        rendered = true;
    }

    public void endRender() {
    }

    public boolean needsRefresh() {
        return false;
    }

    @Override
    public boolean createTextures() {
        created = true;
        return true;
    }

    @Override
    protected void uploadFrames() {
    }

    @Override
    public void releaseTextures() {
        created = false;
        rendered = false;
    }
}
