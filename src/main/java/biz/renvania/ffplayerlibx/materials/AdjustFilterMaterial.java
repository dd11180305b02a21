/*
 * A filter material carrying seven image adjustments (sharpen, brightness, contrast, colour
 * balance, exposure, saturation, vignette) as int progress values. onIniMaterial sets all of them
 * to 500, and drawFilter runs one applyFilter pass per adjustment that differs from 500, in a
 * fixed order. onClone, onCreateMemento and onRestoreFromMemento move the same seven values to a
 * copy, into a memento and back, each after calling the superclass version. The values do not
 * change with play time, and the typed clone and splitByTime overrides only narrow the superclass
 * result.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.AdjustFilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import render.FilterRenderer;
import render.ShaderParams;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

public class AdjustFilterMaterial extends FilterMaterial {

    // 锐化
    private int sharpenProgress;
    // 亮度
    private int brightnessProgress;
    // 对比度
    private int contrastProgress;
    // 色彩平衡
    private int balanceProgress;
    // 曝光
    private int exposureProgress;
    // 饱和度
    private int saturationProgress;
    // 暗角
    private int vignetteProgress;

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    // 500 is the neutral default; adjustments left at it are skipped
    @Override
    public void drawFilter(FilterRenderer filterRenderer, ShaderParams shaderParams) {
        // Passes run in the order sharpen, brightness, contrast, balance, exposure, saturation,
        // vignette, all on the same ShaderParams object. Example: with only contrast at 650 and
        // saturation at 300, exactly two passes run, contrast first.
        if (sharpenProgress != 500) {
            shaderParams.setSharpen(sharpenProgress);
            filterRenderer.applyFilter(shaderParams);
        }
        if (brightnessProgress != 500) {
            shaderParams.setBrightness(brightnessProgress);
            filterRenderer.applyFilter(shaderParams);
        }
        if (contrastProgress != 500) {
            shaderParams.setContrast(contrastProgress);
            filterRenderer.applyFilter(shaderParams);
        }
        if (balanceProgress != 500) {
            shaderParams.setBalance(balanceProgress);
            filterRenderer.applyFilter(shaderParams);
        }
        if (exposureProgress != 500) {
            shaderParams.setExposure(exposureProgress);
            filterRenderer.applyFilter(shaderParams);
        }
        if (saturationProgress != 500) {
            shaderParams.setSaturation(saturationProgress);
            filterRenderer.applyFilter(shaderParams);
        }
        if (vignetteProgress != 500) {
            shaderParams.setVignette(vignetteProgress);
            filterRenderer.applyFilter(shaderParams);
        }
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Returns a new AdjustFilterMaterial with none of this instance's values; onClone is the
        // method here that copies the seven adjustments onto another instance.
        return new AdjustFilterMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AdjustFilterMaterialMeo();
    }

    /**
     * Setters return this so several adjustments can be chained, e.g.
     * setBrightnessProgress(600).setContrastProgress(450). No range check is made; any int is
     * stored.
     */
    public AdjustFilterMaterial setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
        return this;
    }

    public AdjustFilterMaterial setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
        return this;
    }

    public AdjustFilterMaterial setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
        return this;
    }

    public AdjustFilterMaterial setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
        return this;
    }

    public AdjustFilterMaterial setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
        return this;
    }

    public AdjustFilterMaterial setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
        return this;
    }

    @Override
    protected void onClone(MaterialPart recMat) {
        super.onClone(recMat);

        // If the target is not an AdjustFilterMaterial, only the superclass copy applies and the
        // seven adjustments are not carried over.
        if(!(recMat instanceof AdjustFilterMaterial)){
            return;
        }

        AdjustFilterMaterial adjustFilterMaterial = (AdjustFilterMaterial) recMat;
        adjustFilterMaterial.setSharpenProgress(sharpenProgress);
        adjustFilterMaterial.setBrightnessProgress(brightnessProgress);
        adjustFilterMaterial.setContrastProgress(contrastProgress);
        adjustFilterMaterial.setBalanceProgress(balanceProgress);
        adjustFilterMaterial.setExposureProgress(exposureProgress);
        adjustFilterMaterial.setSaturationProgress(saturationProgress);
        adjustFilterMaterial.setVignetteProgress(vignetteProgress);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);

        // A memento of another type receives only the superclass fields; the seven adjustments are
        // not written into it.
        if (!(materialPartMeo instanceof AdjustFilterMaterialMeo)) {
            return;
        }

        AdjustFilterMaterialMeo adjustFilterMaterialMeo = (AdjustFilterMaterialMeo) materialPartMeo;
        adjustFilterMaterialMeo.setSharpenProgress(sharpenProgress);
        adjustFilterMaterialMeo.setBrightnessProgress(brightnessProgress);
        adjustFilterMaterialMeo.setContrastProgress(contrastProgress);
        adjustFilterMaterialMeo.setBalanceProgress(balanceProgress);
        adjustFilterMaterialMeo.setExposureProgress(exposureProgress);
        adjustFilterMaterialMeo.setSaturationProgress(saturationProgress);
        adjustFilterMaterialMeo.setVignetteProgress(vignetteProgress);
    }

    @Override
    protected void onIniMaterial() {
        // With all seven at 500, drawFilter makes no applyFilter call until a setter moves one
        // away from that value.
        sharpenProgress = 500;
        brightnessProgress = 500;
        contrastProgress = 500;
        balanceProgress = 500;
        exposureProgress = 500;
        saturationProgress = 500;
        vignetteProgress = 500;
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {

        super.onRestoreFromMemento(materialPartMeo);

        // A memento of another type restores only the superclass part; the adjustments keep their
        // current values.
        if(!(materialPartMeo instanceof AdjustFilterMaterialMeo)){
            return;
        }

        AdjustFilterMaterialMeo adjustFilterMaterialMeo = (AdjustFilterMaterialMeo) materialPartMeo;
        this.setSharpenProgress(adjustFilterMaterialMeo.getSharpenProgress());
        this.setBrightnessProgress(adjustFilterMaterialMeo.getBrightnessProgress());
        this.setContrastProgress(adjustFilterMaterialMeo.getContrastProgress());
        this.setBalanceProgress(adjustFilterMaterialMeo.getBalanceProgress());
        this.setExposureProgress(adjustFilterMaterialMeo.getExposureProgress());
        this.setSaturationProgress(adjustFilterMaterialMeo.getSaturationProgress());
        this.setVignetteProgress(adjustFilterMaterialMeo.getVignetteProgress());
    }

    /**
     * The adjustments are constant over the clip, so a new play time changes nothing here.
     */
    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {

    }

    public AdjustFilterMaterial setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
        return this;
    }

    @Override
    public AdjustFilterMaterial clone() {
        // The cast holds only when super.clone returns an AdjustFilterMaterial; the same holds for
        // splitByTime below.
        return (AdjustFilterMaterial) super.clone();
    }

    @Override
    public AdjustFilterMaterial splitByTime(long time) {
        return (AdjustFilterMaterial) super.splitByTime(time);
    }

    @Override
    public String toString() {
        return "AdjustFilterMaterial{" +
                "sharpenProgress=" + sharpenProgress +
                ", brightnessProgress=" + brightnessProgress +
                ", contrastProgress=" + contrastProgress +
                ", balanceProgress=" + balanceProgress +
                ", exposureProgress=" + exposureProgress +
                ", saturationProgress=" + saturationProgress +
                ", vignetteProgress=" + vignetteProgress +
                '}';
    }

    /**
     * Exposes the typed split and clone through the CloneableSplittable interface.
     */
    @Override
    public CloneableSplittable splitByTime_2(long time) {
        return splitByTime(time);
    }

    @Override
    public CloneableSplittable clone_2() {
        return clone();
    }

}
