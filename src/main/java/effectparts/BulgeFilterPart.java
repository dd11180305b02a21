package effectparts;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * The bulge effect as a filter part on the timeline.
 */
public class BulgeFilterPart extends FilterPart {

    public BulgeFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }
}
