package mobi.alriro.lib.filter.gpu.father;

/**
 * A filter a frame is drawn through. The GL program is the renderer's; this class keeps the size
 * of the frame it draws to.
 */
public class GPUImageFilter {

    private int outputWidth;
    private int outputHeight;

    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }
}
