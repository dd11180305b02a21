/*
 * Keeps one colour in several forms: an int colour, three int channels, three float fractions and
 * a string. Only the string is used to rebuild the material. A memento restored before setColorStr
 * has been called therefore passes null to the ColorMaterial constructor.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a ColorMaterial: the colour, its channels and the channel fractions.
 */
public class ColorMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private int color;
    private int red;
    private int green;
    private int blue;
    /**
     * The floats are written through setfRed, setfGreen and setfBlur. Nothing here keeps them in
     * step with the int channels or with color.
     */
    private float fRed;
    private float fGreen;
    private float fBlur;
    /**
     * No check ties this string to color or to the channels; if they disagree, the rebuilt
     * material follows the string.
     */
    private String colorStr;

    /**
     * ColorMaterial has no no-argument constructor; it is rebuilt from the saved colour string.
     */
    @Override
    public MaterialPart instanceMaterialObject() {
        return new ColorMaterial(colorStr);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public float getfRed() {
        return fRed;
    }

    public void setfRed(float fRed) {
        this.fRed = fRed;
    }

    public float getfGreen() {
        return fGreen;
    }

    public void setfGreen(float fGreen) {
        this.fGreen = fGreen;
    }

    public float getfBlur() {
        return fBlur;
    }

    public void setfBlur(float fBlur) {
        this.fBlur = fBlur;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }
}
