/*
 * Saves a filter's type and mix. Restoring builds the FilterMaterial from the saved type, while
 * the mix is only kept here and is not passed to it.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved form of a FilterMaterial: its filter type and mix.
 */
public class FilterMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;
    private float filterMix;

    @Override
    public MaterialPart instanceMaterialObject() {
        // A memento whose filter type was never set passes null to this constructor.
        return new FilterMaterial(filterType);
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }
}
