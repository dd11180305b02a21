package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Changes saturation; 1 leaves it as it is. The GL program is the renderer's; this class keeps the values the model sets.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation = 1f;

    public GPUImageSaturationFilter() {
    }

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
