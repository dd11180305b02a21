/*
 * Saves a ReplicaMaterial with only the inherited common fields, and on restore builds a new one
 * with no arguments.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a ReplicaMaterial.
 */
public class ReplicaMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new ReplicaMaterial();
    }
}
