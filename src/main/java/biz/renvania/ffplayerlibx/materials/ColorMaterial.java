/*
 * Holds a solid color given as a color string, parsed once in the constructor into a packed int,
 * 0–255 channel values, and 0–1 channel fractions that the fraction getters return. The material
 * is marked infinite and does nothing on play-time updates or visitor calls. Clones re-parse the
 * stored string, while mementos copy all eight fields and restoring writes each one back through
 * its own setter.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Color;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.ColorMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 颜色贴纸材质
 */

public class ColorMaterial extends MaterialPart {
    private int color;
    private int red;
    private int green;
    private int blue;

    private float fRed;
    private float fGreen;
    /**
     * Despite the name, this holds the blue channel fraction, and getBlurFraction returns it.
     */
    private float fBlur;

    private String colorStr;


    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad value
     * fails here. For "#FF8000" the channels are 255, 128 and 0, giving fractions 1.0, about 0.502
     * and 0.0.
     */
    public ColorMaterial(String color) {
        colorStr = color;
        this.color = Color.parseColor(color);

        red = Color.red(this.color);
        green = Color.green(this.color);
        blue = Color.blue(this.color);

        fRed = red / 255f;
        fGreen = green / 255f;
        fBlur = blue / 255f;

        // Marks the material as having no time limit, unlike time-bounded materials.
        setInfinite(true);
    }


    public float getBlurFraction() {
        return fBlur;
    }

    public float getGreenFraction() {
        return fGreen;
    }

    public float getRedFraction() {
        return fRed;
    }


    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {


    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Builds the copy from colorStr, so the copy's int, channels and fractions are all
        // re-derived from the string rather than copied field by field.
        return new ColorMaterial(colorStr);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ColorMaterialMeo();
    }

    /**
     * Calls nothing on the visitor, so this material does not report itself during a visit.
     */
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {

    }

    /**
     * Each of these setters assigns only its own field and recomputes nothing, so changing color
     * or a channel leaves the fractions and string as they were.
     */
    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setBlurFraction(float fBlur) {
        this.fBlur = fBlur;
    }

    public void setGreenFraction(float fGreen) {
        this.fGreen = fGreen;
    }

    public void setRedFraction(float fRed) {
        this.fRed = fRed;
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof ColorMaterialMeo)) {
            return;
        }
        ColorMaterialMeo colorMaterialMeo = (ColorMaterialMeo) materialPartMeo;
        colorMaterialMeo.setRed(red);
        colorMaterialMeo.setGreen(green);
        colorMaterialMeo.setBlue(blue);
        colorMaterialMeo.setColor(color);
        colorMaterialMeo.setColorStr(colorStr);
        colorMaterialMeo.setfBlur(fBlur);
        colorMaterialMeo.setfGreen(fGreen);
        colorMaterialMeo.setfRed(fRed);

    }


    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof ColorMaterialMeo)) {
            return;
        }
        ColorMaterialMeo colorMaterialMeo = (ColorMaterialMeo) materialPartMeo;
        // All eight fields are restored one by one because no setter derives the others, which
        // keeps the restored values matching what was saved.
        setBlue(colorMaterialMeo.getBlue());
        setRed(colorMaterialMeo.getRed());
        setGreen(colorMaterialMeo.getGreen());
        setColor(colorMaterialMeo.getColor());
        setColorStr(colorMaterialMeo.getColorStr());
        setBlurFraction(colorMaterialMeo.getfBlur());
        setGreenFraction(colorMaterialMeo.getfGreen());
        setRedFraction(colorMaterialMeo.getfRed());
    }
}
