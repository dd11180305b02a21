/*
 * Finds group boundaries by comparing the names getGroupName gives neighbouring positions, and
 * builds everything on that one test: the span lookup from resetSpan stretches each group's last
 * item, the row tests decide where drawDivide paints, and onDrawOver wires the tap detector on
 * first use. State shared with subclasses is the group height, divider settings, header-row count
 * and the map of drawn headers. Because onDrawOver empties that map, a subclass must record its
 * headers after calling super.onDrawOver, or the taps will find nothing.
 */
package com.fentalix.mediafilemanage.decoration.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of the grouped-header decorations: group boundaries from getGroupName, span sizes
 * so that every group starts on a new row, dividers inside a group and the tap hook that hands
 * single taps to onTouchEvent.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height of the header band; drawDivide paints a divider only when its edge lies at or below
     * this value, keeping dividers out of the band at the top.
     */
    int mGroupHeight = 120;

    @ColorInt
    int mDivideColor = 0xFFCCCCCC;

    /**
     * Zero turns dividers off: drawDivide returns at once.
     */
    int mDivideHeight = 0;

    /**
     * Rows placed before the data; getRealPosition subtracts them, and resetSpan gives each one a
     * full row.
     */
    int mHeaderCount;

    /**
     * Its colour is taken from mDivideColor once, in the constructor, so a later change to
     * mDivideColor must also be set on this paint.
     */
    Paint mDividePaint;

    protected OnGroupClickListener mOnGroupClickListener;

    /**
     * Filled while headers are drawn, emptied at the start of every onDrawOver.
     */
    protected Map<Integer, ClickInfo> stickyHeaderPosArray = new HashMap<>();

    /**
     * Built on the first onDrawOver, since it needs the RecyclerView's context.
     */
    private GestureDetector gestureDetector;

    public BaseDecoration() {
        mDividePaint = new Paint();
        mDividePaint.setColor(mDivideColor);
    }

    /**
     * Null means the position has no group. resetSpan asks for one past the last item and
     * isLastLineInGroup for up to a row past it, so implementations must accept out-of-range
     * positions and return null there.
     */
    public abstract String getGroupName(int position);

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        mOnGroupClickListener = listener;
    }

    /**
     * A no-op while no listener is set.
     */
    protected void onGroupClick(int position, int viewId) {
        if (mOnGroupClickListener != null) {
            mOnGroupClickListener.onClick(position, viewId);
        }
    }

    /**
     * Position in the data list, the adapter position less the header rows.
     */
    protected int getRealPosition(int position) {
        return position - mHeaderCount;
    }

    /**
     * Position 0 always opens a group, and a null name never does. Otherwise TextUtils.equals
     * compares with the previous name null-safely: with names A, A, B only position 2 opens a
     * group.
     */
    protected boolean isFirstInGroup(int position) {
        if (position < 0) {
            return false;
        } else if (position == 0) {
            return true;
        }
        String preGroupId = getGroupName(position - 1);
        String curGroupId = getGroupName(position);
        if (curGroupId == null) {
            return false;
        }
        return !TextUtils.equals(preGroupId, curGroupId);
    }

    /**
     * The first position of the group the given position belongs to (0 for negative positions).
     */
    protected int getFirstInGroupWithCash(int position) {
        // Walks backwards one position at a time, asking for two names per step. With names A, A,
        // B, B, B and position 4: 4 and 3 don't open a group, 2 does, so 2 is returned.
        int pos = position;
        while (pos > 0 && !isFirstInGroup(pos)) {
            pos--;
        }
        // For negative input the loop never runs and the result is clamped to 0.
        return Math.max(pos, 0);
    }

    protected boolean isFirstLineInGroup(int position, int spanCount) {
        if (position < 0) {
            return false;
        } else if (position == 0) {
            return true;
        }
        // Offset within the group below the span count means the first row. With span 4 and a
        // group opening at 6, position 9 (offset 3) is in the first row and 10 (offset 4) is not.
        return position - getFirstInGroupWithCash(position) < spanCount;
    }

    protected boolean isLastLineInGroup(RecyclerView recyclerView, int position) {
        if (position < 0) {
            return true;
        }
        String curGroupName = getGroupName(position);
        int findCount = 1;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int firstPositionInGroup = getFirstInGroupWithCash(position);
            // Distance from this cell to the first cell of the group's next row. With span 4, a
            // group opening at 2 and position 7: (7 - 2) % 4 = 1, so findCount is 3 and position
            // 10 is checked, since this group's rows start at 2, 6 and 10. Outside a grid, the
            // next item is checked.
            findCount = spanCount - (position - firstPositionInGroup) % spanCount;
        }
        String nextGroupName = getGroupName(position + findCount);
        // No name past this row, as at the end of the data, also makes it the last line.
        if (nextGroupName == null) {
            return true;
        }
        return !TextUtils.equals(curGroupName, nextGroupName);
    }

    /**
     * Gives the last item of each group the rest of its row, so the next group starts a new row.
     * Set it before the manager lays out.
     */
    public void resetSpan(RecyclerView recyclerView, GridLayoutManager gridLayoutManager) {
        final int spanCount = gridLayoutManager.getSpanCount();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int realPosition = getRealPosition(position);
                if (realPosition < 0) {
                    // Header rows take the whole row.
                    return spanCount;
                }
                String curGroupId = getGroupName(realPosition);
                String nextGroupId = getGroupName(realPosition + 1);
                // Only a group's last item is stretched, including the list's last item, whose
                // next name is null. With span 4 and a group at 0..5: 5 gets 4 - (5 % 4) = 3, so
                // row 4..5 is filled and the next group starts fresh.
                if (!TextUtils.equals(curGroupId, nextGroupId)) {
                    int posFirstInGroup = getFirstInGroupWithCash(realPosition);
                    return spanCount - (realPosition - posFirstInGroup) % spanCount;
                }
                // Every other item takes one cell.
                return 1;
            }
        });
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return onTouchEvent(e);
                }
            });
            // A View holds one OnTouchListener, so this replaces any listener set on the
            // RecyclerView before; returning true from onTouch keeps the event from the
            // RecyclerView's own handling.
            parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
        // Drops the previous frame's header bounds so taps are not tested against headers that
        // have moved or gone.
        stickyHeaderPosArray.clear();
    }

    /**
     * A single tap on the list; true when a header took it.
     */
    protected boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    protected void drawDivide(Canvas c, RecyclerView parent, View childView, int position, int left, int right) {
        if (mDivideHeight == 0 || position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            // In a grid the first row of each group gets no divider; for other rows the band ends
            // at the child's top, shifted by the list's top padding.
            if (!isFirstLineInGroup(position, spanCount)) {
                float bottom = childView.getTop() + parent.getPaddingTop();
                if (bottom >= mGroupHeight) {
                    c.drawRect(left, bottom - mDivideHeight, right, bottom, mDividePaint);
                }
            }
        } else {
            // In a linear list the band hangs below the child.
            float bottom = childView.getBottom();
            if (bottom >= mGroupHeight) {
                c.drawRect(left, bottom, right, bottom + mDivideHeight, mDividePaint);
            }
        }
    }
}
