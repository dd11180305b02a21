package biz.renvania.videoeditor.maker.picslide.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.widgets.adapters.StickerSelectAdapter;

import com.fentalix.giphy.R;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * A five-column grid of one sticker group. Taps are passed to the listener with the group's
 * sticker at that position.
 */
public class StickerSelectGridFragment extends Fragment {

    /**
     * What the sticker pages report: a sticker picked, a DIY or Giphy sticker's delete button
     * (adapter position), the DIY "add" cell, and the Giphy search cell.
     */
    public interface TemplateIconItemClickListener {
        void onStickerSelected(WBRes res);

        void onItemDelBtnClick(int position);

        void onPickImageClick();

        void onGiphySearchClick();
    }

    private RecyclerView recyclerView;
    private WBManager stickerManager;
    private StickerSelectAdapter adapter;
    private TemplateIconItemClickListener listener;

    /**
     * Call this before the page's view is made.
     */
    public void setStickerManager(WBManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    public WBManager getStickerManager() {
        return stickerManager;
    }

    public void setOnTemplateIconItemClickListener(TemplateIconItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new StickerSelectAdapter(getContext(), stickerManager);
        adapter.setOnItemClickListener((parent, v, position, id) -> {
            if (listener != null) {
                listener.onStickerSelected(stickerManager.getRes(position));
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Frees the cells' bitmaps and detaches the adapter; safe to call more than once.
     */
    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBitmapMemory();
    }
}
