/*
 * Wraps LinearLayoutManager so scrolling on either axis needs both the scrollEnabled flag and the
 * base manager's own orientation check to allow it.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LockLinearLayoutManager extends LinearLayoutManager {

    // 是否能滑动标识
    private boolean scrollEnabled = true;

    /**
     * Creates a LockLinearLayoutManager
     */
    public LockLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

}
