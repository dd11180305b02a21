/*
 * Draws the gallery's section headers as RecyclerView item decorations over a grid and turns taps
 * on those headers into group clicks. It works with a GalleryYearDecoration, which draws a second
 * header level above them. getItemOffsets reserves space above the first row of a year group and
 * below the last row of the final group. onDrawOver then walks the visible children, drawing a
 * cached or freshly built header at each group start and a divider otherwise. Each drawn header
 * records the on-screen rectangles of its id-bearing child views in stickyHeaderPosArray, which
 * onTouchEvent hit-tests against the tap point; instances are created only through Builder.
 */
package com.fentalix.mediafilemanage.decoration.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.decoration.SectionDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import util.DensityUtil;

import common.AppContextHolder;

public class GalleryDecoration extends BaseDecoration {
    /**
     * Supplies the header views and group names; when it is also a GalleryGroupListener it is
     * asked to rebind each cached header before it is drawn again.
     */
    private SectionDecoration.PowerGroupListener mGroupListener;

    /**
     * Header views keyed by the first adapter position of their group, so each group's view is
     * fetched and measured once while it stays cached.
     */
    private CacheUtil<View> mHeadViewCache = new CacheUtil<>();

    /**
     * Draws the year-level headers; getItemOffsets uses it without a null check, so it must be set
     * before a grid layout computes offsets.
     */
    private GalleryYearDecoration yearDecoration;

    public interface GalleryGroupListener extends SectionDecoration.PowerGroupListener {
        /**
         * Called with a cached header and its group's first position each time that header is
         * reused, so the listener can refresh the view's content.
         */
        void onBindView(View headView, int pos);
    }

    private GalleryDecoration(SectionDecoration.PowerGroupListener groupListener) {
        mGroupListener = groupListener;
    }

    private boolean isRightClick;

    /**
     * Draws the header of pos's group with its top at top, spanning location to endLocation, and
     * records its click areas only when a group click listener is set.
     */
    private void drawDecoration(Canvas canvas, int pos, int location,
                                int top, int endLocation, int bottom) {
        int firstPos = getFirstInGroupWithCash(pos);
        View headView = null;
        if (mHeadViewCache.get(firstPos) == null) {
            headView = getGroupView(firstPos);
            if (headView == null) {
                return;
            }
            measureAndLayoutView(headView, location, endLocation);
            mHeadViewCache.put(firstPos, headView);
        } else {
            headView = mHeadViewCache.get(firstPos);
            //保证每次onBindView都能走到
            if (mGroupListener instanceof GalleryGroupListener)
                ((GalleryGroupListener) mGroupListener).onBindView(headView, firstPos);
        }

        // The header is laid out from y 0, so the canvas is shifted to the child's top for the
        // draw and shifted back so later drawing is not offset.
        canvas.translate(0, top);
        headView.draw(canvas);
        canvas.translate(0, -top);

        if (mOnGroupClickListener != null) {
            setClickInfo(headView, location, top, pos);
        }
    }

    /**
     * Width of the left strip, 52dp in pixels, within which taps count as header clicks; it is set
     * in getItemOffsets and stays 0 until that first runs.
     */
    private int leftBarWidth;

    private View getGroupView(int pos) {
        if (mGroupListener != null) {
            return mGroupListener.getGroupView(pos);
        }
        return null;
    }

    /**
     * Forces the header to exactly endLocation by mGroupHeight pixels, because a view that was
     * never measured and laid out has zero size and draws nothing.
     */
    private void measureAndLayoutView(View decorView, int location, int endLocation) {
        decorView.setDrawingCacheEnabled(true);
        decorView.setLayoutParams(new ViewGroup.LayoutParams(endLocation, mGroupHeight));
        //onMeasure() 测量当前View和所有子View的大小
        decorView.measure(View.MeasureSpec.makeMeasureSpec(endLocation, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mGroupHeight, View.MeasureSpec.EXACTLY));
        //layout() 设置当前View的位置
        decorView.layout(location, 0, endLocation, mGroupHeight);
    }

    /**
     * Converts each id-bearing child's bounds to RecyclerView coordinates by adding the header's
     * top and left offsets. For example, a child at left 20, top 5 in a header drawn at top 300
     * with location 0 gets a rectangle starting at (20, 305). The result replaces any earlier
     * entry for pos.
     */
    private void setClickInfo(View headView, int location, int top, int pos) {
        List<ClickInfo.DetailInfo> detailInfoList = new ArrayList<>();
        for (View view : getChildViewWithId(headView)) {
            int topY = view.getTop() + top;
            int bottomY = view.getBottom() + top;
            int leftX = view.getLeft() + location;
            int rightX = view.getRight() + location;
            detailInfoList.add(new ClickInfo.DetailInfo(view.getId(), leftX, rightX, topY, bottomY));
        }
        ClickInfo info = new ClickInfo(top, detailInfoList);
        info.mGroupId = headView.getId();
        stickyHeaderPosArray.put(pos, info);
    }

    /**
     * Drops every cached header so that the next draw asks the listener for fresh views.
     */
    public void clearCache() {
        mHeadViewCache.clean();
    }

    /**
     * Breadth-first walk of the header's descendants that returns those with an id, in visiting
     * order. Every nested ViewGroup is queued whether or not it has an id, and the root itself is
     * never included. A null or non-group view yields an empty list.
     */
    public List<View> getChildViewWithId(View headView) {
        List<View> list = new ArrayList<>();
        if (headView != null && headView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) headView;
            LinkedList<ViewGroup> queue = new LinkedList<>();
            queue.add(parent);
            while (!queue.isEmpty()) {
                ViewGroup viewGroup = queue.removeFirst();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    if (view instanceof ViewGroup) {
                        queue.addLast((ViewGroup) viewGroup.getChildAt(i));
                    }
                    if (view.getId() != View.NO_ID) {
                        list.add(view);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public String getGroupName(int pos) {
        if (mGroupListener != null) {
            return mGroupListener.getGroupName(pos);
        }
        return null;
    }

    /**
     * Each setter changes the one decoration created in init, so build always returns that same
     * instance and later setter calls still affect it.
     */
    public static class Builder {
        GalleryDecoration mDecoration;

        private Builder(SectionDecoration.PowerGroupListener listener) {
            mDecoration = new GalleryDecoration(listener);
        }

        public static Builder init(SectionDecoration.PowerGroupListener listener) {
            return new Builder(listener);
        }

        public GalleryDecoration build() {
            return mDecoration;
        }

        public Builder resetSpan(RecyclerView recyclerView, final GridLayoutManager gridLayoutManager) {
            mDecoration.resetSpan(recyclerView, gridLayoutManager);
            return this;
        }

        //如果你的分组监听里面没有涉及到高度的变化，那么就可以直接缓存view，提高效率
        public Builder setCacheEnable(boolean isCacheable) {
            mDecoration.setCacheEnable(isCacheable);
            return this;
        }

        //设置 分组之间 分割线的颜色
        public Builder setDivideColor(@ColorInt int color) {
            mDecoration.mDivideColor = color;
            mDecoration.mDividePaint.setColor(color);
            return this;
        }

        public Builder setDivideHeight(int height) {
            mDecoration.mDivideHeight = height;
            return this;
        }

        public Builder setGroupHeight(int height) {
            mDecoration.mGroupHeight = height;
            return this;
        }

        public Builder setHeaderCount(int count) {
            // Negative counts are ignored, which leaves the previous header count in place.
            if (count >= 0) {
                mDecoration.mHeaderCount = count;
            }
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            mDecoration.setOnGroupClickListener(listener);
            return this;
        }

        public Builder setYearDecoration(GalleryYearDecoration yearDecoration) {
            mDecoration.yearDecoration = yearDecoration;
            return this;
        }

    }

    /**
     * Reserves a year-header band above the first grid row of a year group and extra padding under
     * the last row of the final group. Layout managers other than GridLayoutManager get no
     * offsets.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = getRealPosition(parent.getChildAdapterPosition(view));
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        leftBarWidth = DensityUtil.dp2px(AppContextHolder.context, 52);
        if (lm instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) lm).getSpanCount();
            if (pos >= 0) {
                if (yearDecoration.isFirstLineInGroup(pos,spanCount)){
                    String yearGap=getGroupName(0);
                    int lastFirst = getFirstInGroupWithCash(pos);
                    // Only a row whose group starts at the same position as its year group gets
                    // the band, which leaves room for the header GalleryYearDecoration draws above
                    // the child's top.
                    if (lastFirst >= 0 && lastFirst==yearDecoration.getFirstInGroupWithCash(pos)){
                        // With the flag set, the group whose name matches position 0 gets a scaled
                        // band. For example, a height of 120 and a scale of 0.5 give a top of 60,
                        // and the cast drops any fraction.
                        if (MediaFileConfig.IS_SMALL_FIRST_YEAR_DECORATION&&getGroupName(pos).equals(yearGap)) {//处理在第一年的情况
                            outRect.top = (int) (yearDecoration.mGroupHeight * MediaFileConfig.smallFirstYearScale);
                        }else{
                            outRect.top = yearDecoration.mGroupHeight;
                        }
                    }
                }

                int count = lm.getItemCount();
                if (count > 0) {
                    final int bottomPadding = MediaFileConfig.galleryBottomPadding;
                    String cur = getGroupName(pos);
                    String last = getGroupName(count-1);
                    // Padding goes only under the last row of the group that holds the final item.
                    // A galleryBottomPadding of -1 means 100dp is used instead, and += keeps any
                    // bottom offset already set.
                    if (cur.equals(last)) {
                        if (isLastLineInGroup(parent, pos)) {
                            if (bottomPadding == -1) {
                                outRect.bottom += DensityUtil.dp2px(AppContextHolder.context, 100);
                            } else {
                                outRect.bottom += bottomPadding;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after the items are drawn, so headers paint over them. For each visible child it draws
     * the group header or a divider, then the year header above the child's top when the child
     * also starts a year group.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        // Headers span from x 0 to the right padding edge, so left padding is ignored.
        final int parentLeft = 0;
        final int parentRight = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int pos = getRealPosition(parent.getChildAdapterPosition(view));
            if (isFirstInGroup(pos)) {
                drawDecoration(c, pos, parentLeft, view.getTop(), parentRight, view.getBottom() - 10);
            } else {
                //判断不是组内的第一个item 则绘制分组间的分割线
                drawDivide(c, parent, view, pos, parentLeft, parentRight);
            }
            if (yearDecoration!=null&&pos>=0&&yearDecoration.isFirstInGroup(pos)){
                yearDecoration.drawDecoration(c,pos,parentLeft,view.getTop(),parentRight);
            }
        }
    }

    /**
     * Hit-tests the tap against each recorded header. A tap counts when it lies between mBottom
     * and mBottom plus mGroupHeight and no further right than leftBarWidth. It then reports the
     * first id-bearing child whose rectangle contains the tap, or the header's own id when none
     * matches or no children were recorded, and the tap is consumed. Returns false when no header
     * contains the tap.
     */
    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        for (Map.Entry<Integer, ClickInfo> entry : stickyHeaderPosArray.entrySet()) {
            ClickInfo clickInfo = stickyHeaderPosArray.get(entry.getKey());

            float y = event.getY();
            float x = event.getX();
            if (clickInfo.mBottom + mGroupHeight >= y && clickInfo.mBottom <= y && x <= leftBarWidth) {
                List<ClickInfo.DetailInfo> detailInfo = clickInfo.mDetailInfoList;
                if (detailInfo == null || detailInfo.size() == 0) {
                    onGroupClick(entry.getKey(), clickInfo.mGroupId);
                    return true;
                }
                boolean done = false;
                for (ClickInfo.DetailInfo info : clickInfo.mDetailInfoList) {
                    if (info.top <= y && info.bottom >= y && info.left <= x && info.right >= x) {
                        onGroupClick(entry.getKey(), info.id);
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    onGroupClick(entry.getKey(), clickInfo.mGroupId);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the flag to the header cache; views already held stay cached until clearCache is
     * called.
     */
    public void setCacheEnable(boolean isCacheable) {
        mHeadViewCache.isCacheable(isCacheable);
    }
}
