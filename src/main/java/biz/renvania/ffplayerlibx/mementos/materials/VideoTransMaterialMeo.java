/*
 * Holds a video transition's filter type and its minimum and maximum duration as a serializable
 * memento; instanceMaterialObject builds the material from the filter type alone.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved form of a VideoTransMaterial: the transition filter and its duration limits.
 */
public class VideoTransMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;
    private long minDuration;
    private long maxDuration;

    /**
     * The new VideoTransMaterial receives only filterType, and a null filterType goes to the
     * constructor unchanged; minDuration and maxDuration are not passed to it here.
     */
    @Override
    public MaterialPart instanceMaterialObject() {
        return new VideoTransMaterial(filterType);
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }
}
