/*
 * Picture-in-picture wrapper subtype whose clones wrap a clone of the wrapped content and whose
 * mementos are MixerMaterialMeo objects.
 */
package biz.renvania.videoeditor.maker.picslide.materials;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.videoeditor.maker.picslide.mementos.MixerMaterialMeo;

public class MixerMaterial extends PipWrapper {


    public MixerMaterial() {
    }

    public MixerMaterial(MaterialPart materialPart) {
        super(materialPart);
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Content is dereferenced here, so it must be set before cloning, and the clone gets its
        // own copy instead of sharing the original content.
        return new MixerMaterial(content.clone());
    }

    @Override
    protected MixerMaterialMeo instanceCreateMemento() {
        return new MixerMaterialMeo();
    }
}
