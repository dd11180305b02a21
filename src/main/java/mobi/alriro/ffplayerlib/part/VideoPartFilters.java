/*
 * Holds a preset filter type and seven adjustment slider positions for a video part, each from 0
 * to 1000 with 500 meaning no change, and turns them into a GPU filter group. The setters only
 * store values and return this for chaining. buildFilters must run afterwards for getVideoFilter
 * to reflect them, and clone and restoreFromMemento call it themselves. createMemento and
 * restoreFromMemento save and reload the type and the seven positions for undo and redo.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoPartFiltersMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

import common.AppContextHolder;

/**
 * 视频的指定区域的滤镜列表信息
 */
public class VideoPartFilters  implements ObjectOriginator<VideoPartFilters, VideoPartFiltersMemento> {

    //滤镜系列
    private GPUFilterType filterType;

    /**
     * Slider positions: 500 is neutral and is left out of the filter group, and range maps 0..1000
     * linearly onto each filter's parameter span.
     */
    private int sharpenProgress;//锐化
    private int brightnessProgress;//亮度
    private int contrastProgress;//对比度
    private int balanceProgress;//色温
    private int exposureProgress;//曝光
    private int saturationProgress;//饱和度
    private int vignetteProgress;//渐变

    public VideoPartFilters(){
        // Starts with no preset and every slider neutral, so buildFilters on a new instance leaves
        // the group null.
        filterType = GPUFilterType.NOFILTER;

        sharpenProgress = 500;//锐化
        brightnessProgress = 500;//亮度
        contrastProgress = 500;//对比度
        balanceProgress = 500;//色温
        exposureProgress = 500;//曝光
        saturationProgress = 500;//饱和度
        vignetteProgress = 500;//渐变

    }


    //固定的滤镜系列
    private GPUImageFilterGroup filterGroup;


    /**往滤镜组里面填入合适的滤镜参数
     */
    public void buildFilters() {
        // A fresh group is made on each call and replaces the old one, so filters from earlier
        // settings do not remain.
        GPUImageFilterGroup fGroup = new GPUImageFilterGroup();
        //添加视频滤镜，参数无关
        if(filterType != GPUFilterType.NOFILTER) {
            // The preset is added first, then the adjustments in a fixed order: brightness,
            // contrast, saturation, exposure, white balance, sharpen, vignette.
            fGroup.addFilter(GPUFilterFactory.createFilterForType(AppContextHolder.context, filterType));
        }
        //添加亮度滤镜
        if(brightnessProgress != 500){
            // 750 maps to 0.4*0.75 - 0.2 = 0.1; the neutral 500 would map to 0, the midpoint of
            // the span.
            float progress = range(brightnessProgress, -0.2f, 0.2f);
            GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter(progress);
            fGroup.addFilter(filter);
        }
        //添加对比度滤镜
        if(contrastProgress != 500) {
            // The midpoint of this span is 1.0, which is the value position 500 stands for.
            float progress = range(contrastProgress, 0.5f, 1.5f);
            fGroup.addFilter(new GPUImageContrastFilter(progress));
        }
        //添加饱和度滤镜
        if(saturationProgress != 500){
            float progress = range(saturationProgress,0.0f,2.0f);
            fGroup.addFilter(new GPUImageSaturationFilter(progress));
        }
        //添加曝光滤镜
        if(exposureProgress != 500){
            float progress = range(exposureProgress,-1.0f,1.0f);
            fGroup.addFilter(new GPUImageExposureFilter(progress));
        }
        if(balanceProgress != 500){
            // Maps the white-balance value into 4000..8000, with position 500 at 6000.
            float progress = range(balanceProgress, 4000f, 8000f);
            fGroup.addFilter(new GPUImageWhiteBalanceFilter(progress));
        }
        if(sharpenProgress != 500) {
            float progress = range(sharpenProgress,-4f,4f);
            fGroup.addFilter(new GPUImageSharpenFilter(progress));
        }

        if(vignetteProgress != 500) {
            // Above 500 the plain vignette gets 1000 minus the position, so 750 gives 0.25 and
            // 1000 gives 0. Below 500 the white vignette maps 250 to 0.3 + 0.45*0.25 = 0.4125.
            if(vignetteProgress > 500) {
                float progress = range(1000 - vignetteProgress,0f,1f);
                fGroup.addFilter(new GPUImageVignetteFilter(progress));
            }else{
                float progress = range(vignetteProgress,0.3f,0.75f);
                fGroup.addFilter(new GPUImageVignetteWhiteFilter(progress));
            }
        }
        // An empty group is stored as null, so getVideoFilter returns null when nothing is active.
        if(fGroup.getFilters().size() > 0)
            this.filterGroup = fGroup;
        else
            filterGroup = null;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public GPUImageFilterGroup getVideoFilter() {
        return filterGroup;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }
    public VideoPartFilters setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
        return this;
    }

    public VideoPartFilters setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
        return this;
    }

    public VideoPartFilters setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
        return this;
    }

    public VideoPartFilters setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
        return this;
    }

    public VideoPartFilters setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
        return this;
    }

    public VideoPartFilters setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
        return this;
    }

    public VideoPartFilters setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
        return this;
    }

    public VideoPartFilters setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
        return this;
    }
    @Override
    public VideoPartFilters clone(){
        // Copies the settings through the chained setters and then builds a filter group of its
        // own for the copy.
        VideoPartFilters newVideoPartFilters =new VideoPartFilters();
        newVideoPartFilters.setBrightnessProgress(brightnessProgress)
                .setVignetteProgress(vignetteProgress)
                .setExposureProgress(exposureProgress)
                .setSaturationProgress(saturationProgress)
                .setBalanceProgress(balanceProgress)
                .setContrastProgress(contrastProgress)
                .setSharpenProgress(sharpenProgress)
                .setFilterType(filterType);
        newVideoPartFilters.buildFilters();
        return newVideoPartFilters;
    }


    protected float range(int percentage, float start, float end) {
        // Linear map of 0..1000 onto start..end: 0 gives start, 500 the midpoint and 1000 gives
        // end; values outside 0..1000 extrapolate past the span.
        return (end - start) * percentage / 1000.0f + start;
    }

    @Override
    public long getOriginatorMark() {
        // Always 0; this class keeps no mark of its own.
        return 0;
    }

    @Override
    public VideoPartFiltersMemento createMemento() {
        VideoPartFiltersMemento m = new VideoPartFiltersMemento();
        m.setFilterType(this.filterType);

        m.setSharpenProgress(sharpenProgress);
        m.setBrightnessProgress(brightnessProgress);
        m.setContrastProgress(contrastProgress);
        m.setBalanceProgress(balanceProgress);
        m.setExposureProgress(exposureProgress);
        m.setSaturationProgress(saturationProgress);
        m.setVignetteProgress(vignetteProgress);
        return m;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Other memento types are ignored; on a match the settings are written back and the group
        // is rebuilt in one chain.
        if(memento instanceof VideoPartFiltersMemento)
        {
            VideoPartFiltersMemento m = (VideoPartFiltersMemento)memento;
            setFilterType(m.getFilterType())
                    .setBrightnessProgress(m.getBrightnessProgress())
                    .setSharpenProgress(m.getSharpenProgress())
                    .setContrastProgress(m.getContrastProgress())
                    .setBalanceProgress(m.getBalanceProgress())
                    .setExposureProgress(m.getExposureProgress())
                    .setSaturationProgress(m.getSaturationProgress())
                    .setVignetteProgress(m.getVignetteProgress()

            ).buildFilters();
        }
    }
}
