package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A filter or effect of the GPU filter type it names, with the colour of its list group.
 */
public class FilterRes extends OnlineRes {

    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;
    private int color;

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
