package render;

import common.AppContextHolder;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/**
 * The filter a frame is drawn through next and its values. Adjustments take a progress from 0
 * to 1000, 500 being no change.
 * Part of the app's own GL drawing, kept to what the model calls.
 */
public class ShaderParams {

    private GPUFilterType filterType;
    private String filterPath;
    private GPUImageFilter filter;

    /** Selects the filter of the type. */
    public void applyFilter(GPUFilterType type) {
        applyFilter(type, null);
    }

    /** Selects the filter of the type, reading its look-up image from the path. */
    public void applyFilter(GPUFilterType type, String path) {
        filterType = type;
        filterPath = path;
        filter = GPUFilterFactory.createFilterForType(AppContextHolder.context, type);
    }

    public void initFilter(GPUFilterType type) {
        applyFilter(type);
    }

    public void initFilterWithPath(GPUFilterType type, String path) {
        applyFilter(type, path);
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /** Drops the selected filter. */
    public void clear() {
        filterType = null;
        filterPath = null;
        filter = null;
    }

    /** Makes one filter of a group the one drawn next. */
    public void prepareFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Maps a progress 0..1000 linearly onto min..mid for 0..500 and mid..max for 500..1000. */
    public float progressToRange(int progress, float min, float mid, float max) {
        if (progress <= 500) {
            return min + (mid - min) * progress / 500f;
        }
        return mid + (max - mid) * (progress - 500) / 500f;
    }

    /** Maps a vignette progress 0..500 linearly from start to end. */
    public float progressToVignette(int progress, float start, float end) {
        return start + (end - start) * progress / 500f;
    }

    public void setSharpen(int progress) {
        applyFilter(GPUFilterType.SHARPEN);
        ((GPUImageSharpenFilter) filter).setSharpness(progressToRange(progress, -4f, 0f, 4f));
    }

    public void setBrightness(int progress) {
        applyFilter(GPUFilterType.BRIGHTNESS);
        ((GPUImageBrightnessFilter) filter).setBrightness(progressToRange(progress, -1f, 0f, 1f));
    }

    public void setContrast(int progress) {
        applyFilter(GPUFilterType.CONTRAST);
        ((GPUImageContrastFilter) filter).setContrast(progressToRange(progress, 0.3f, 1.0f, 4.0f));
    }

    public void setBalance(int progress) {
        applyFilter(GPUFilterType.WHITE_BALANCE);
        ((GPUImageWhiteBalanceFilter) filter).setTemperature(progressToRange(progress, 2000f, 5000f, 10000f));
    }

    public void setExposure(int progress) {
        applyFilter(GPUFilterType.EXPOSURE);
        ((GPUImageExposureFilter) filter).setExposure(progressToRange(progress, -3f, 0f, 3f));
    }

    public void setSaturation(int progress) {
        applyFilter(GPUFilterType.SATURATION);
        ((GPUImageSaturationFilter) filter).setSaturation(progressToRange(progress, 0f, 1f, 2f));
    }

    /** Above 500 the edges lighten, below it they darken, more the further from 500. */
    public void setVignette(int progress) {
        applyFilter(progress > 500 ? GPUFilterType.VIGNETTE_WHITE : GPUFilterType.VIGNETTE);
        ((GPUImageVignetteFilter) filter).setVignetteStart(progressToVignette(Math.abs(progress - 500), 0.75f, 0f));
    }
}
