/*
 * Holds a filter type and its timeline range. The constructor sets all three fields and no setters
 * exist, so only subclasses or this package, through the protected fields, can change them.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * An effect filter placed on the timeline from startTime to endTime (ms).
 */
public class FilterPart {

    protected GPUFilterType filterType;
    protected long startTime;
    protected long endTime;

    public FilterPart(GPUFilterType filterType, long startTime, long endTime) {
        this.filterType = filterType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
