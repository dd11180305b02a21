/*
 * Holds a serializable snapshot of one clip's filter choice and seven slider positions as plain
 * fields. Setters fill it and getters read it back; none of them checks or clamps a value, so a
 * slider outside 0..1000 is stored as given.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved state of a clip's VideoPartFilters: the filter type and the adjust sliders (0..1000, 500 = no change).
 */
public class VideoPartFiltersMemento extends ObjectMemento {

    /**
     * Fixed at 1 so streams already written still match this class; changing it makes
     * ObjectInputStream reject them with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts null, unlike the sliders, so a memento whose type was never set yields null from
     * getFilterType.
     */
    private GPUFilterType filterType;
    /**
     * Each slider starts at 500, so a memento that only had its filter type set still reads back
     * as unadjusted sliders.
     */
    private int sharpenProgress = 500;
    private int brightnessProgress = 500;
    private int contrastProgress = 500;
    private int balanceProgress = 500;
    private int exposureProgress = 500;
    private int saturationProgress = 500;
    private int vignetteProgress = 500;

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
