/*
 * Adds no fields: the angle, radius and line centre come from BaseMaskStyleMeo, and
 * instanceMaskStyle returns a new LinearMaskStyle without copying those values into it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.BaseMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.LinearMaskStyle;

/**
 * Saved form of a LinearMaskStyle.
 */
public class LinearMaskStyleMeo extends BaseMaskStyleMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaskStyle instanceMaskStyle() {
        return new LinearMaskStyle();
    }
}
