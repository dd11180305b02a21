package effectparts;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * The swirl effect as a filter part on the timeline.
 */
public class SwirlFilterPart extends FilterPart {

    public SwirlFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }
}
