package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * Saved form of a TextWrapper, a PipWrapper, so it keeps the PIP alpha and blend mode.
 */
public class TextWrapperMeo extends PIPWrapperMeo {

    private static final long serialVersionUID = 1L;

    /**
     * A TextWrapper's transform is its content's, so it is built with its content: the restore
     * sets the wrapper's state before the content's.
     */
    @Override
    public MaterialPart instanceMaterialObject() {
        MaterialPartMeo contentMeo = getContentMeo();
        return contentMeo == null ? new TextWrapper() : new TextWrapper(contentMeo.instanceMaterialObject());
    }
}
