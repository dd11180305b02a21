/*
 * Stores an adjust filter's settings as seven int progress values, on top of the filter type and
 * mix kept by FilterMaterialMeo. Restoring goes through instanceMaterialObject, which overrides
 * the parent's version and builds a bare AdjustFilterMaterial. It passes neither the filter type
 * nor any of these values to the new material.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of an AdjustFilterMaterial: the filter state plus the seven adjust values.
 */
public class AdjustFilterMaterialMeo extends FilterMaterialMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Each progress value is stored exactly as given, with no range check, and stays 0 while its
     * setter has not been called.
     */
    private int sharpenProgress;
    private int brightnessProgress;
    private int contrastProgress;
    private int balanceProgress;
    private int exposureProgress;
    private int saturationProgress;
    private int vignetteProgress;

    @Override
    public MaterialPart instanceMaterialObject() {
        // Unlike FilterMaterialMeo, this call does not pass the saved filter type.
        return new AdjustFilterMaterial();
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
