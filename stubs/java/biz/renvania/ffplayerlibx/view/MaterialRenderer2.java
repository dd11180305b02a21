// Stand-in for the GL renderer's listener holder (biz.renvania.ffplayerlibx.view.MaterialRenderer2),
// which is not served. Only the surface listener that the preview stand-in fires is kept.
package biz.renvania.ffplayerlibx.view;

public class MaterialRenderer2 {

    public interface RendererListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }
}
