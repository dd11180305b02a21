package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a CoverMaterial, a texture, so it keeps the texture state too.
 */
public class CoverMaterialMeo extends TextureMaterialMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new CoverMaterial();
    }
}
