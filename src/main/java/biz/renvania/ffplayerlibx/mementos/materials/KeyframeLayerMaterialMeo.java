package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a KeyframeLayerMaterial; its children hold the keyframes.
 */
public class KeyframeLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new KeyframeLayerMaterial();
    }
}
