/*
 * Holds a blend wrapper's blend mode and alpha next to the content and transform kept by
 * MaterialWrapperMeo; instanceMaterialObject returns an empty BlandWrapper.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;

/**
 * Saved form of a BlandWrapper: blend mode and alpha. oldFlag stays 0 in mementos written
 * before the alpha was saved.
 */
public class BlandWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    private GLBlendMode blendMode;
    private float alpha;
    /**
     * Because serialVersionUID stays 1L, a memento written before alpha was added still
     * deserializes, with alpha 0.0 and oldFlag 0 filled in as field defaults.
     */
    private int oldFlag;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new BlandWrapper();
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getOldFlag() {
        return oldFlag;
    }

    public void setOldFlag(int oldFlag) {
        this.oldFlag = oldFlag;
    }
}
