/*
 * Gives each RecyclerView item a top offset equal to topSpacing, adding to whatever offset the
 * base class sets.
 */
package com.fentalix.filebrowser.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 文件recycler view spacing
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels written to each item's top offset.
     */
    private int topSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = topSpacing;
    }
}
