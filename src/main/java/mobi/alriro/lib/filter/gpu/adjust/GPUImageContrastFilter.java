package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Changes contrast; 1 leaves it as it is. The GL program is the renderer's; this class keeps the values the model sets.
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast = 1f;

    public GPUImageContrastFilter() {
    }

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
