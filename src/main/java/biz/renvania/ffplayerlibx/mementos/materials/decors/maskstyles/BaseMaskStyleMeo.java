package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.BaseMaskStyle;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Base of the mask style mementos: angle, radius and line centre. Each subclass builds its style.
 */
public abstract class BaseMaskStyleMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private float maskAngle;
    private float maskRadius;
    /** x, y; null when the style had no line centre. */
    private float[] lineCentPoint;

    public abstract BaseMaskStyle instanceMaskStyle();

    public float getMaskAngle() {
        return maskAngle;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }
}
