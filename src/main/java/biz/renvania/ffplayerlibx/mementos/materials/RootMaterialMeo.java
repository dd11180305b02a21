package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of the RootMaterial; the children hold the project tree.
 */
public class RootMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new RootMaterial();
    }
}
