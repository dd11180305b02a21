package mobi.alriro.lib.filter.gpu.vignette;

/**
 * A vignette that lightens the edges instead of darkening them. The GL program is the renderer's.
 */
public class GPUImageVignetteWhiteFilter extends GPUImageVignetteFilter {

    public GPUImageVignetteWhiteFilter() {
    }

    public GPUImageVignetteWhiteFilter(float vignetteStart) {
        super(vignetteStart);
    }
}
