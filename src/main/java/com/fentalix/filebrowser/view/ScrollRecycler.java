/*
 * Fast-scroll RecyclerView that keeps a running total of vertical scroll by adding each dy it
 * receives. Callers can read the total or overwrite it, for example to reset it to zero when the
 * content changes.
 */
package com.fentalix.filebrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ScrollRecycler extends FastScrollRecyclerView {
    /**
     * Sum of every vertical scroll delta since creation or the last setScroll; downward scrolling
     * is positive.
     */
    int scroll = 0;

    public ScrollRecycler(Context context) {
        super(context);
    }

    public ScrollRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScrollRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getScroll() {
        return scroll;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scroll = scroll + dy;
        // Logs the running total at error level on every scroll event.
        Log.e("TAG", " scroll=" + scroll);
    }

    public void setScroll(int scroll) {
        this.scroll = scroll;
    }
}
