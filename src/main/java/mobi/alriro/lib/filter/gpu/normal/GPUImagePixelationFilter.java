package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * A mosaic; the pixel width is a fraction of the frame width. The GL program is the renderer's; this class keeps the values the model sets.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {

    private float fractionalWidthOfPixel = 0.05f;

    public void setFractionalWidthOfPixel(float fractionalWidthOfPixel) {
        this.fractionalWidthOfPixel = fractionalWidthOfPixel;
    }
}
