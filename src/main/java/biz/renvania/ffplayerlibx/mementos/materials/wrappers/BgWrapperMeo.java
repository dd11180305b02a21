/*
 * Adds no fields: the content memento and the wrapper's translate, scale and rotate values come
 * from MaterialWrapperMeo, and instanceMaterialObject returns an empty BgWrapper.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;

/**
 * Saved form of a BgWrapper.
 */
public class BgWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new BgWrapper();
    }
}
