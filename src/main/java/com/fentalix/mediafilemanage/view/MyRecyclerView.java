/*
 * Keeps the list and its scroll bar in step in both directions. onScrolled reads the absolute
 * offset and reports it as a fraction of the scrollable height. setScrollLocation turns a fraction
 * back into pixels and scrolls by the difference, which makes onScrolled report the new fraction
 * again. isDraggingBar is set by setScrollLocation and cleared only by setScrollLocationEnd. While
 * it is set, onScrolled does not raise the bar's alpha and an idle list does not hide the bar. The
 * caller must therefore call setScrollLocationEnd when a drag ends.
 */
package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The media grid. It can refuse touches while its list is being reloaded, keeps the scrolled
 * offset and reports it as a fraction (0..1) to the scroll bar, and scrolls to a fraction the bar
 * is dragged to.
 */
public class MyRecyclerView extends RecyclerView {

    /**
     * When false, both onInterceptTouchEvent and onTouchEvent return true. The gesture is
     * consumed, so neither the children nor the list's own scrolling see it.
     */
    private boolean canTouch = true;

    private boolean isVideo;

    private int scrolledY;

    private boolean isDraggingBar;

    private OnScrollBarChangedListener changedListener;

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanTouch(boolean can, boolean isVideo) {
        this.canTouch = can;
        this.isVideo = isVideo;
    }

    /**
     * The list is not moved here. Only the cached offset is zeroed, and the listener is told the
     * thumb is at the top.
     */
    public void resetScrolledY() {
        scrolledY = 0;
        if (changedListener != null) {
            changedListener.onScrollBarChanged(0f);
        }
    }

    public void setChangedListener(OnScrollBarChangedListener listener) {
        this.changedListener = listener;
    }

    /**
     * This is the pixel distance the content can travel. It is clamped at 0, so a list shorter
     * than the view gives 0, and onScrolled then reports fraction 0 instead of dividing by zero.
     */
    private int scrollableHeight() {
        return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
    }

    /**
     * Scrolls so that the given fraction of the scrollable height lies above the top.
     */
    public void setScrollLocation(float percent) {
        // The scroll is marked as bar-driven before it happens, and any running fade of the bar is
        // cancelled.
        isDraggingBar = true;
        if (changedListener != null) {
            changedListener.onCancelAlphaAnimation();
        }
        float p = Math.max(0f, Math.min(1f, percent));
        // For example, range 5000 and extent 1000 give a scrollable height of 4000. A fraction of
        // 0.25 gives target 1000. If the current offset is 600, the list scrolls by 400; a
        // negative difference scrolls up.
        int target = (int) (scrollableHeight() * p);
        int current = computeVerticalScrollOffset();
        if (target != current) {
            scrollBy(0, target - current);
        }
    }

    public void setScrollLocationEnd() {
        isDraggingBar = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The offset is re-read from the list instead of adding up dy. It therefore stays correct
        // after scrollBy jumps and relayouts.
        scrolledY = computeVerticalScrollOffset();
        if (changedListener == null) {
            return;
        }
        int height = scrollableHeight();
        float percent = height > 0 ? (float) scrolledY / height : 0f;
        changedListener.onScrollBarChanged(percent);
        // Only scrolls with vertical movement that the bar did not drive make the bar fully
        // opaque.
        if (!isDraggingBar && dy != 0) {
            changedListener.onScrollBarAlpha(1f);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The bar is hidden when the list comes to rest, unless the bar is still being dragged.
        if (state == SCROLL_STATE_IDLE && !isDraggingBar && changedListener != null) {
            changedListener.onScrollBarVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!canTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canTouch) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * percent is in 0..1. onScrollBarVisibility receives a View visibility constant, and only GONE
     * is sent here.
     */
    public interface OnScrollBarChangedListener {
        void onScrollBarChanged(float percent);

        void onScrollBarVisibility(int isViable);

        void onScrollBarAlpha(float alpha);

        void onCancelAlphaAnimation();
    }
}
