/*
 * Holds a mask brush's type, its blur radius, pixel size and zoom size, and the reverse flag as
 * plain serializable fields; instanceMaskBrush returns a fresh MaskBrush without reading any of
 * them.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Saved form of a MaskBrush: brush type, its filter sizes and the reverse flag.
 */
public class MaskBrushMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    /**
     * All three sizes are kept whatever the brush type, and each stays 0 until its setter is
     * called.
     */
    private float blurRadius;
    private float pixelSize;
    private float zoomSize;
    /**
     * An enum, so serialization stores it by constant name; null when it was never set.
     */
    private MaskBrush.BrushType brushType;
    private boolean reverse;

    public MaskBrush instanceMaskBrush() {
        return new MaskBrush();
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    public MaskBrush.BrushType getBrushType() {
        return brushType;
    }

    public void setBrushType(MaskBrush.BrushType brushType) {
        this.brushType = brushType;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
