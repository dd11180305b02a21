/*
 * Keeps member filters in the order they were added and passes each output size change on to all
 * of them.
 */
package mobi.alriro.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters drawn one after another.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    /**
     * Returns the same live list as getFilters, not a copy, so changing it changes the group.
     */
    public List<GPUImageFilter> getMergedFilters() {
        return getFilters();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The group records the size first; each member then gets the same width and height, so
        // all of them draw to one frame size.
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }
}
