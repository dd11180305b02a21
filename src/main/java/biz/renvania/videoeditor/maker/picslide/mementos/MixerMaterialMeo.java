/*
 * Memento that keeps PIPWrapperMeo's state unchanged and only supplies a fresh MixerMaterial as
 * the object to restore into.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;
import biz.renvania.videoeditor.maker.picslide.materials.MixerMaterial;

public class MixerMaterialMeo extends PIPWrapperMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new MixerMaterial();
    }

}
