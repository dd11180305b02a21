// Stand-in for the GL renderer's compositor (canvas.JCompositor), which is not served: it puts the
// main canvas on the window surface. Here there is no surface and nothing is drawn.
package canvas;

import render.RenderLayer;

public class JCompositor {

    public void composite(RenderCanvas canvas, RenderLayer overlay) {
    }

    public void release() {
    }
}
