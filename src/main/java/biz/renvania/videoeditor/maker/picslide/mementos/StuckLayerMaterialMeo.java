/*
 * Memento for a stuck layer that saves no fields of its own and restores as a fresh
 * StuckLayerMaterial.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.videoeditor.maker.picslide.materials.StuckLayerMaterial;

public class StuckLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new StuckLayerMaterial();
    }

}
