package mobi.alriro.ffplayerlib.core;

import android.content.Context;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A filter part whose filter animates over a cycle of duration ms; release() frees what the
 * animation holds.
 */
public class AnimatedFilterPart extends FilterPart {

    protected Context context;
    protected long duration;

    public AnimatedFilterPart(GPUFilterType filterType, long startTime, long endTime, Context context) {
        super(filterType, startTime, endTime);
        this.context = context;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void release() {
        context = null;
    }
}
