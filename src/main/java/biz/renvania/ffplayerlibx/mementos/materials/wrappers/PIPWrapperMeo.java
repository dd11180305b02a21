/*
 * Holds a PipWrapper's alpha and blend mode on top of the content and transform from
 * MaterialWrapperMeo; TextWrapperMeo extends it to keep the same two values.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;

/**
 * Saved form of a PipWrapper: alpha and blend mode.
 */
public class PIPWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0.0 until setAlpha is called, and blendMode stays null until it is set.
     */
    private float alpha;
    private GLBlendMode blendMode;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new PipWrapper();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
