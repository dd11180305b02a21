/*
 * Draws the gallery's year-level headers. GalleryDecoration calls drawDecoration for each child
 * that starts a year group, and the header is placed in the band that GalleryDecoration's offsets
 * reserve above that row. Header views are built by the listener once per group start and then
 * cached. With MediaFileConfig.IS_SMALL_FIRST_YEAR_DECORATION set, position 0 uses a header height
 * scaled by smallFirstYearScale for both layout and offset.
 */
package com.fentalix.mediafilemanage.decoration.base;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.decoration.SectionDecoration;

public class GalleryYearDecoration extends BaseDecoration {
    private SectionDecoration.PowerGroupListener mGroupListener;
    private CacheUtil<View> mHeadViewCache = new CacheUtil<>();

    private GalleryYearDecoration(SectionDecoration.PowerGroupListener groupListener) {
        mGroupListener = groupListener;
    }

    private View getGroupView(int pos) {
        if (mGroupListener != null) {
            return mGroupListener.getGroupView(pos);
        }
        return null;
    }

    /**
     * Lays the header out at exactly endLocation by the header height. The compound *= casts the
     * result back to int, so a height of 120 with a scale of 0.5 gives 60 and fractions are
     * dropped.
     */
    private void measureAndLayoutView(View decorView, int location, int endLocation,int pos) {
        decorView.setDrawingCacheEnabled(true);
        int height=mGroupHeight;
        if (MediaFileConfig.IS_SMALL_FIRST_YEAR_DECORATION&&pos==0)//第一个元素按缩小比例的高度绘制
            height*=MediaFileConfig.smallFirstYearScale;
        decorView.setLayoutParams(new ViewGroup.LayoutParams(endLocation, height));
        decorView.measure(View.MeasureSpec.makeMeasureSpec(endLocation, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decorView.layout(location, 0, endLocation, height);
    }

    public void drawDecoration(Canvas canvas, int pos, int location, int top, int endLocation) {
        int firstPos = getFirstInGroupWithCash(pos);
        View headView = null;
        if (mHeadViewCache.get(firstPos) == null) {
            headView = getGroupView(firstPos);
            if (headView == null) {
                return;
            }
            measureAndLayoutView(headView, location, endLocation,pos);
            mHeadViewCache.put(firstPos, headView);
        } else {
            // Cached headers are drawn exactly as last laid out; unlike GalleryDecoration, no
            // rebind callback is made.
            headView = mHeadViewCache.get(firstPos);
        }

        // Shifts the draw up by the header height so the header sits above the child. For example,
        // a child top of 400 with a height of 120 draws the header from 280 to 400.
        int bias=mGroupHeight;
        if (MediaFileConfig.IS_SMALL_FIRST_YEAR_DECORATION&&pos==0)//第一个元素按缩小比例的高度偏移
            bias*=MediaFileConfig.smallFirstYearScale;
        top -= bias;

        canvas.translate(0, top);
        headView.draw(canvas);
        canvas.translate(0, -top);
    }

    @Override
    public String getGroupName(int pos) {
        if (mGroupListener != null) {
            return mGroupListener.getGroupName(pos);
        }
        return null;
    }

    /**
     * Only the height and header count can be set here, and negative counts are ignored.
     */
    public static class Builder {
        GalleryYearDecoration mDecoration;

        private Builder(SectionDecoration.PowerGroupListener listener) {
            mDecoration = new GalleryYearDecoration(listener);
        }

        public static Builder init(SectionDecoration.PowerGroupListener listener) {
            return new Builder(listener);
        }

        public GalleryYearDecoration build() {
            return mDecoration;
        }

        public Builder setGroupHeight(int height) {
            mDecoration.mGroupHeight = height;
            return this;
        }

        public Builder setHeaderCount(int count) {
            if (count >= 0) {
                mDecoration.mHeaderCount = count;
            }
            return this;
        }
    }

}
