// Stand-in for the GL renderer's offscreen canvas (canvas.RenderCanvas), which is not served: a
// layer of a pixel size that other layers are drawn into. It draws nothing.
package canvas;

import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import render.RenderLayer;

public class RenderCanvas extends RenderLayer {

    private float aspect;

    public RenderCanvas(Shape shape, int width, int height) {
        super(shape, width, height);
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
    }
}
