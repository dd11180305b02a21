/*
 * Applies a GPU filter to rendered video, with a strength taken from filterMix after the animation
 * object adjusts it. drawFilter sets the filter on the shader parameters, converts the strength
 * into either a filter-specific setting or a render mix, then renders once for a plain filter or
 * once per merged filter of a group. Play time is kept relative to the material's start for
 * time-driven filters. Clones and mementos carry only the filter type and mix.
 */
package biz.renvania.ffplayerlibx.materials;

import java.util.List;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.animate.FilterAnimated;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.FilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import render.FilterRenderer;
import render.RenderMix;
import render.ShaderParams;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageMotionBlurFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

/**
 * 滤镜的材质
 */
public class FilterMaterial extends BaseMaterial implements AnimateSupport {
    
    /**
     * Play time measured from the material's start, e.g. time 5000 with start 2000 gives 3000; it
     * is negative before the start.
     */
    protected long filterPlayTime;
    
    protected GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * Strength before animation, 1.0 by default; setMixToFilter runs it through filterAnimated.
     */
    private float filterMix = 1.0f;
    
    /**
     * Created in onIniMaterial; setMixToFilter calls it without a null check, so that must have
     * run before drawFilter.
     */
    private FilterAnimated filterAnimated;
    
    public FilterMaterial(GPUFilterType filterType) {
        this.filterType = filterType;
    }
    
    public FilterMaterial() {
    
    }
    
    /**
     * 把这个滤镜画到filterRenderer上
     */
    public void drawFilter(FilterRenderer filterRenderer, ShaderParams shaderParams) {
    
        // With an attached media part, its source path is passed along with the filter type;
        // otherwise only the type is applied.
        MediaPart mediaPart = getMediaPart();
        if (mediaPart != null) {
            shaderParams.applyFilter(filterType, mediaPart.getSource().getPath());
            
        } else {
            shaderParams.applyFilter(filterType);
        }
    
        // The filter is read after applyFilter because that call is what sets it; setMixToFilter
        // reads the same filter to tune its parameters.
        GPUImageFilter gpuImageFilter = shaderParams.getFilter();
        RenderMix renderMix = setMixToFilter(shaderParams);
    
        // Sizes the filter to the renderer's output before any render pass.
        gpuImageFilter.onOutputSizeChanged(filterRenderer.getWidth(), filterRenderer.getHeight());
    
    
        // For a group, each merged filter is prepared and rendered in turn, so a group of three
        // makes three render passes, all with the same RenderMix.
        if (gpuImageFilter instanceof GPUImageFilterGroup) {
            GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) gpuImageFilter;
            List<GPUImageFilter> filterList = filterGroup.getMergedFilters();
            for (GPUImageFilter filter : filterList) {
            
                // Time-driven filters receive the start-relative time, not the absolute play time.
                if (filter instanceof FilterTimeChangeListener) {
                    ((FilterTimeChangeListener) filter).setTime(filterPlayTime);
                }
            
                if (filter instanceof FilterHeightChangeListener) {
                    ((FilterHeightChangeListener) filter).setHeight(filterRenderer.getHeight());
                }
            
                shaderParams.prepareFilter(filter);
                filterRenderer.render(shaderParams, renderMix);
            }
        } else {
        
            filterRenderer.render(shaderParams, renderMix);
        }
    }
    
    public float getFilterMix() {
        return filterMix;
    }
    
    public long getFilterPlayTime() {
        return filterPlayTime;
    }
    
    public GPUFilterType getFilterType() {
        return filterType;
    }
    
    /**
     * Nothing is released here; the filter is rebuilt on each draw through shaderParams.
     */
    @Override
    protected void onRelease() {
    
    }
    
    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Returns an instance with the default NOFILTER type; onClone then copies the type and
        // mix.
        return new FilterMaterial();
    }
    
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new FilterMaterialMeo();
    }
    
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
    
        visitor.onFilterMaterial(this);
    
    }
    
    /**
     * Only type and mix are copied; filterAnimated and filterPlayTime are not set here.
     */
    @Override
    protected void onClone(MaterialPart materialPart) {
        super.onClone(materialPart);
        if (!(materialPart instanceof FilterMaterial)) {
            return;
        }
        FilterMaterial filterMaterial = (FilterMaterial) materialPart;
        filterMaterial.filterType = filterType;
        filterMaterial.filterMix = filterMix;
    }
    
    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof FilterMaterialMeo)) {
            return;
        }
        FilterMaterialMeo filterMaterialMeo = (FilterMaterialMeo) materialPartMeo;
        
        filterMaterialMeo.setFilterMix(filterMix);
        filterMaterialMeo.setFilterType(filterType);
        
    }
    
    @Override
    protected void onIniMaterial() {
        filterAnimated = new FilterAnimated();
    }
    
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof FilterMaterialMeo)) {
            return;
        }
        FilterMaterialMeo filterMaterialMeo = (FilterMaterialMeo) materialPartMeo;
        filterType = filterMaterialMeo.getFilterType();
        setFilterMix(filterMaterialMeo.getFilterMix());
    }
    
    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
        // Subtracting the start time makes time-driven filters count from the material's own
        // start.
        filterPlayTime = playTime.getTime() - getStartTime();
    }
    
    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }
    
    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
    
    /**
     * Maps the animated strength onto the current filter. For adjustment filters,
     * (int)(filFactor*1000) is converted to a parameter through progressToRange with three bounds,
     * e.g. -1, 0 and 1 for brightness, and the mix stays 1.0. For blur filters the factor is the
     * blur size itself. For any other filter the factor becomes the render mix. Filters are tested
     * in order, so the first matching type wins.
     */
    protected RenderMix setMixToFilter(ShaderParams pip) {
        RenderMix mix = new RenderMix();
        mix.setMix(1.0f);
        
        GPUImageFilter dfilter = pip.getFilter();
        // filFactor is the value animation produces from filterMix, e.g. 0.75 becomes progress 750
        // for the range-based filters.
        float filFactor = filterAnimated.getAnimatedMix(filterMix);
        
        if (dfilter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) dfilter).setSharpness(pip.progressToRange((int) (filFactor * 1000), -4f, 0f, 4f));
        } else if (dfilter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) dfilter).setBrightness(pip.progressToRange((int) (filFactor * 1000), -1f, 0f, 1f));
        } else if (dfilter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) dfilter).setContrast(pip.progressToRange((int) (filFactor * 1000), 0.3f, 1.0f, 4.0f));
        } else if (dfilter instanceof GPUImageWhiteBalanceFilter) {
            ((GPUImageWhiteBalanceFilter) dfilter).setTemperature(pip.progressToRange((int) (filFactor * 1000), 2000.0f, 5000.0f, 10000.0f));
        } else if (dfilter instanceof GPUImageExposureFilter) {
            ((GPUImageExposureFilter) dfilter).setExposure(pip.progressToRange((int) (filFactor * 1000), -3.0f, 0.0f, 3.0f));
        } else if (dfilter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) dfilter).setSaturation(pip.progressToRange((int) (filFactor * 1000), 0.0f, 1.0f, 2.0f));
        } else if (dfilter instanceof GPUImageVignetteWhiteFilter) {
            ((GPUImageVignetteWhiteFilter) dfilter).setVignetteStart(pip.progressToVignette((int) (filFactor * 1000) - 500, 0.75f, 0.0f));
        } else if (dfilter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) dfilter).setVignetteStart(pip.progressToVignette(500 - (int) (filFactor * 1000), 0.75f, 0.0f));
        } else if (dfilter instanceof GPUImageGaussianBlurFilter) {
            ((GPUImageGaussianBlurFilter) dfilter).setBlurSize(filFactor);
        } else if (dfilter instanceof GPUImageBoxBlurFilter) {
            ((GPUImageBoxBlurFilter) dfilter).setBlurSize(filFactor);
        } else if (dfilter instanceof GPUImageMotionBlurFilter) {
            ((GPUImageMotionBlurFilter) dfilter).setBlurSize(filFactor);
        } else {
            // Reached only for filters with no tuned parameter, where the strength is applied by
            // blending the filtered output through the mix.
            mix.setMix(filFactor);
        }
        return mix;
    }
    
    @Override
    public FilterAnimated getAnimated() {
        return filterAnimated;
    }
    
    @Override
    public CloneableSplittable splitByTimeAsSplittable(long splitTime) {
        return splitByTime(splitTime);
    }
    
    @Override
    public CloneableSplittable cloneAsSplittable() {
        return clone();
    }
    
    @Override
    public FilterMaterial splitByTime(long splitTime) {
        return (FilterMaterial) super.splitByTime(splitTime);
    }
    
    @Override
    public FilterMaterial clone() {
        return (FilterMaterial) super.clone();
    }
    
}
