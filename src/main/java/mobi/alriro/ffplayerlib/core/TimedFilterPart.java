package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A filter part that steps through key frames: each shows its filter type for its duration (ms),
 * in the order added, and the sequence repeats over the part.
 */
public class TimedFilterPart extends FilterPart {

    private final List<GPUFilterType> keyTypes = new ArrayList<>();
    private final List<Long> keyDurations = new ArrayList<>();

    public TimedFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }

    public void addKeyFrame(GPUFilterType type, long duration) {
        keyTypes.add(type);
        keyDurations.add(duration);
    }
}
