package com.fentalix.mediafilemanage.decoration.base;

import android.view.View;

import java.util.List;

/**
 * Where a drawn header sits (its top, named mBottom as in the sticky-header code) and the bounds of
 * its children that have ids, for hit-testing taps.
 */
public class ClickInfo {

    public int mBottom;

    public int mGroupId = View.NO_ID;

    public List<DetailInfo> mDetailInfoList;

    public ClickInfo(int bottom, List<DetailInfo> detailInfoList) {
        mBottom = bottom;
        mDetailInfoList = detailInfoList;
    }

    public static class DetailInfo {
        public int id;
        public int left;
        public int right;
        public int top;
        public int bottom;

        public DetailInfo(int id, int left, int right, int top, int bottom) {
            this.id = id;
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
