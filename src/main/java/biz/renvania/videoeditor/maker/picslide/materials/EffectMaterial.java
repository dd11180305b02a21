/*
 * Filter material subtype that only changes cloning, so that a clone of an EffectMaterial is
 * created as an EffectMaterial rather than as a plain FilterMaterial.
 */
package biz.renvania.videoeditor.maker.picslide.materials;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class EffectMaterial extends FilterMaterial {


    public EffectMaterial() {
    }

    public EffectMaterial(GPUFilterType filterType) {
        super(filterType);
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new EffectMaterial();
    }

}
