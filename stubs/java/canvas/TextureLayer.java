// Stand-in for the GL renderer's texture layer (canvas.TextureLayer), which is not served: a layer
// showing the frames of a texture renderer. It draws nothing.
package canvas;

import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import gl.texture.GlRendererBase;
import render.RenderLayer;

public class TextureLayer extends RenderLayer {

    private final GlRendererBase texture;

    public TextureLayer(Shape shape, GlRendererBase texture) {
        super(shape, texture.getWidth(), texture.getHeight());
        this.texture = texture;
    }

    @Override
    public GlRendererBase getTexture() {
        return texture;
    }
}
