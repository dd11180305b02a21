// Stand-in for the GL transition filters' base (mobi.alriro.lib.filter.gpu.transitions
// .GPUImageTransitionFilter), which is not served: a filter mixing two frames by the time into the
// transition. It keeps the values and draws nothing.
package mobi.alriro.lib.filter.gpu.transitions;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageTransitionFilter extends GPUImageFilter {

    private long duration;
    private long time;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
