/*
 * Adds horizontal gaps around RecyclerView items: the outer margin at the two list ends and half
 * the item space on each inner side.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int space;//item space
    private int margin;

    /**
     * Both sizes are given in dp and converted to pixels once, here.
     */
    public HorizontalItemDecoration(float space, float margin, Context context) {
        this.context = context;
        this.space = DensityUtil.dip2px(context, space);
        this.margin = DensityUtil.dip2px(context, margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // With one item, this branch wins, giving margin on the left and half the space on the
        // right.
        if (position == 0) {
            outRect.left = margin;
            outRect.right = space / 2;
        } else if (position == count - 1) {
            outRect.left = space / 2;
            outRect.right = margin;
        } else {
            // Neighbours each add space/2, so the inner gap is the full space, e.g. 10 px gives
            // 5+5; integer division drops 1 px from an odd space.
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
}
