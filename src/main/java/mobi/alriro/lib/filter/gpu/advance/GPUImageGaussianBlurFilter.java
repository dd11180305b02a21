package mobi.alriro.lib.filter.gpu.advance;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * A gaussian blur. The GL program is the renderer's; this class keeps the values the model sets.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }
}
