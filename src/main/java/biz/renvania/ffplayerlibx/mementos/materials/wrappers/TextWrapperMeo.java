package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

/**
 * Saved form of a TextWrapper, a PipWrapper, so it keeps the PIP alpha and blend mode.
 */
public class TextWrapperMeo extends PIPWrapperMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new TextWrapper();
    }
}
