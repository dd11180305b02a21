/*
 * Holds a mask decorator's brush and style mementos next to the content memento inherited from
 * MaterialDecorMeo; instanceMaterialObject returns a bare MaskDecorPart, so that call applies
 * neither the brush nor the style.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

import app.mask.MaskDecorPart;

/**
 * Saved form of a MaskDecorPart: its brush and, when it has one, its mask style.
 */
public class MaskDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the decorator had no mask style; both setters store the given memento objects as
     * they are.
     */
    private BaseMaskStyleMeo maskStyleMeo;
    private MaskBrushMeo maskBrushMeo;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new MaskDecorPart();
    }

    public BaseMaskStyleMeo getMaskStyleMeo() {
        return maskStyleMeo;
    }

    public void setMaskStyleMeo(BaseMaskStyleMeo maskStyleMeo) {
        this.maskStyleMeo = maskStyleMeo;
    }

    public MaskBrushMeo getMaskBrushMeo() {
        return maskBrushMeo;
    }

    public void setMaskBrushMeo(MaskBrushMeo maskBrushMeo) {
        this.maskBrushMeo = maskBrushMeo;
    }
}
