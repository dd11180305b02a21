/*
 * Fragment showing a six-column grid of stickers from a WBManager and reporting the tapped one to
 * a listener. onCreateView builds the adapter from the manager, so the manager must already be set
 * by then. A tap's adapter position is used directly as the index into the same manager.
 * clearBitmapMemory, which onDestroy also runs, releases the adapter and detaches it from the
 * list.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.widgets.adapters.StickerSelectAdapter2;

import com.fentalix.giphy.R;

import mobi.alriro.lib.resource.manager.WBManager;

public class AnimEmoStickerSelectGridFragment extends Fragment {


    private RecyclerView recyclerView;
    private WBManager resManager;
    private StickerSelectAdapter2 stickerAdapter;
    private StickerSelectGridFragment.TemplateIconItemClickListener selectListener;


    private void onStickerClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener registered, taps are ignored.
        if (selectListener == null) {
            return;
        }

        selectListener.onStickerSelected(resManager.getRes(position));
    }


    public void clearBitmapMemory() {
        if (stickerAdapter != null) {
            stickerAdapter.clearAll();
        }
       // Dropping the reference after clearAll lets a second call skip the adapter; a later
       // onCreateView builds a fresh one.
       stickerAdapter = null;
        if (recyclerView != null) {

            recyclerView.setAdapter(null);

            recyclerView.removeAllViews();
        }

    }

    /**
     * The stickers the page shows; set before the page's view is made.
     */
    public void setStickerManager(WBManager resManager) {
        this.resManager = resManager;
    }

    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.TemplateIconItemClickListener selectListener) {
        this.selectListener = selectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558767, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(layoutManager);
        stickerAdapter = new StickerSelectAdapter2(getContext(), resManager);
        recyclerView.setAdapter(stickerAdapter);
        // Clicks reach onStickerClick with the item's position, which maps one-to-one to
        // resManager.getRes.
        stickerAdapter.setOnItemClickListener((parent, view1, position, id) -> onStickerClick(parent, view1, position, id));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown; recyclerView is still referenced here, so it is
        // detached and emptied as well.
        clearBitmapMemory();
    }
}
