package mobi.alriro.lib.filter.gpu.vignette;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens the edges from vignetteStart (a distance from the centre) outwards. The GL program is the renderer's; this class keeps the values the model sets.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private float vignetteStart = 0.3f;

    public GPUImageVignetteFilter() {
    }

    public GPUImageVignetteFilter(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }
}
