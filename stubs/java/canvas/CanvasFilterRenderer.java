// Stand-in for the GL renderer's canvas target (canvas.CanvasFilterRenderer), which is not served:
// a filter renderer drawing into a canvas. It draws nothing.
package canvas;

import render.FilterRenderer;

public class CanvasFilterRenderer extends FilterRenderer {

    public CanvasFilterRenderer(RenderCanvas canvas) {
        this(canvas, null);
    }

    public CanvasFilterRenderer(RenderCanvas canvas, String name) {
        super(canvas.getWidth(), canvas.getHeight());
    }
}
