package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved form of a clip's VideoPartFilters: the filter type and the seven 0..1000 adjust values.
 */
public class VideoPartFiltersMemento implements ObjectMemento {

    private static final long serialVersionUID = 1L;

    private long originatorMark;
    private GPUFilterType filterType;
    private int sharpenProgress;
    private int brightnessProgress;
    private int contrastProgress;
    private int balanceProgress;
    private int exposureProgress;
    private int saturationProgress;
    private int vignetteProgress;

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }
}
