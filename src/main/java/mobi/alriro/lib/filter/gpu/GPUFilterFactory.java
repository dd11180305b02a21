/*
 * Maps a GPUFilterType to a filter object that the caller then configures and hands to the
 * renderer. Each call builds a new instance, so two materials never share one filter's values.
 * Every branch returns an object, so the result is never null. The pass-through GPUImageFilter is
 * returned for a null type and for any type without its own case. That filter keeps the NO_FILTER
 * shaders and an identity transform.
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;

import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageGlitcherFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageRainbowFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScaleAnimFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScanlinesFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageMotionBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

/**
 * Makes the filter for a filter type. Types with values the model sets get their own filter
 * class; the others are drawn by the renderer from their type alone.
 */
public class GPUFilterFactory {

    /**
     * Returns a new instance on every call, so setting values on the result cannot disturb a
     * filter already in use. Anything not matched below gets the plain filter, whose fragment
     * shader samples the texture unchanged.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        // A switch on a null enum throws NullPointerException, so null is answered here first with
        // the plain filter.
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            // VIGNETTE_WHITE gets its own subclass even though it keeps only the vignetteStart of
            // GPUImageVignetteFilter. That lets the two vignettes be told apart by class.
            case VIGNETTE_WHITE:
                return new GPUImageVignetteWhiteFilter();
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case BOX_BLUR:
                return new GPUImageBoxBlurFilter();
            case MOTION_BLUR:
                return new GPUImageMotionBlurFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case VIDEO_GLITCHER:
                return new GPUImageGlitcherFilter();
            case VIDEO_RAINBOW:
                return new GPUImageRainbowFilter();
            case VIDEO_SCANLINES:
                return new GPUImageScanlinesFilter();
            case SCALE_ANIM:
                return new GPUImageScaleAnimFilter();
            // Every remaining type lands here, including any constant added to GPUFilterType
            // later, until a case is written for it.
            default:
                return new GPUImageFilter();
        }
    }
}
