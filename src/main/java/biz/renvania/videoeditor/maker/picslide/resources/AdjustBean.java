/*
 * Holds the settings for one picture adjustment: an int name, a type string, a progress value, two
 * int resource ids and the GPU filter type the adjustment maps to. The full constructor fills
 * every field, while the no-argument constructor leaves the ints at 0 and the references null
 * until the setters run.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class AdjustBean {
    private GPUFilterType gpuFilterType;
    private int name;
    private int progress;
    private int resourceId;
    private int selectResourceId;
    private String type;

    /**
     * Takes its arguments in a different order from the fields: name, type, progress, resourceId,
     * selectResourceId, then gpuFilterType.
     */
    public AdjustBean(int name, String type, int progress, int resourceId, int selectResourceId, GPUFilterType gpuFilterType) {
        this.name = name;
        this.type = type;
        this.progress = progress;
        this.resourceId = resourceId;
        this.selectResourceId = selectResourceId;
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * Lets a caller build an empty bean and fill it later through the setters.
     */
    public AdjustBean() {
    }

    public GPUFilterType getGpuFilterType() {
        return this.gpuFilterType;
    }

    public int getName() {
        return this.name;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getResourceId() {
        return this.resourceId;
    }

    public int getSelectResourceId() {
        return this.selectResourceId;
    }

    public String getType() {
        return this.type;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setSelectResourceId(int selectResourceId) {
        this.selectResourceId = selectResourceId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
