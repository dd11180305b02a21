/*
 * Wraps a filter list and a back button: the setters pass the back click listener, the selection
 * listener and the selected position on to the back view and adapter, and selecting a position
 * also smooth-scrolls the list to it.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.widgets.adapters.FilterAdapter;

public class FilterBar extends FrameLayout {


    private RecyclerView recyclerView;

    private FilterAdapter adapter;

    private FrameLayout backView;


    public void setBackOnClickListener(OnClickListener onClickListener) {
        backView.setOnClickListener(onClickListener);
    }

    public void setFilterOnItemClickListener(FilterAdapter.OnFilterSelectListener onItemClickListener) {
        // Adapter-backed calls do nothing while adapter is null, whereas setBackOnClickListener
        // dereferences backView directly.
        if (adapter != null) {
            adapter.setListener(onItemClickListener);
        }
    }

    public void setSelectPos(int pos) {
        if (adapter != null) {
            adapter.setSelected(pos);
            recyclerView.smoothScrollToPosition(pos);
        }
    }

    protected FilterBar(Context context) {
        super(context);
    }
}
