/*
 * Hosts a photo grid fragment above a horizontal bar of selected items. The grid reports picks
 * through onHasSelected, which appends each one through the adapter, then shows the bar and
 * scrolls it to the newest pick. hideSelectBar hides the bar again. The adapter is built over
 * selectedItems, which onHasSelected reads to decide whether to show the bar.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.GallerySeletedAdapter;

import callback.MediaSelectionCallback;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * Host of the older photo grid (GalleryFragment): the grid tells it each tapped item, which goes
 * into the selected bar at the bottom; the bar hides again when its last item is removed.
 */
public class MixGalleryActivity extends FragmentActivityTemplate implements MediaSelectionCallback {

    /**
     * Handed to the adapter at creation; onHasSelected tests this list, not the adapter's count,
     * for emptiness.
     */
    private final List<Object> selectedItems = new ArrayList<>();

    private RecyclerView selectedBar;

    private GallerySeletedAdapter selectedAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_gallery);
        selectedBar = findViewById(R.id.mix_gallery_selected);
        selectedBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new GallerySeletedAdapter(this, selectedItems);
        selectedBar.setAdapter(selectedAdapter);
        // Only on a fresh start: after recreation the fragment manager restores the grid itself,
        // and adding it again would stack a second grid.
        if (savedInstanceState == null) {
            MediaOptions options = new MediaOptions(true, true, null);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mix_gallery_container, GalleryFragment.newInstance(options, null))
                    .commit();
        }
    }

    @Override
    public void onHasSelected(List<MediaItem> mediaSelectedList) {
        for (MediaItem item : mediaSelectedList) {
            selectedAdapter.addItem(item);
        }
        // An empty pick list with nothing selected leaves the bar as it was.
        if (!selectedItems.isEmpty()) {
            selectedBar.setVisibility(View.VISIBLE);
            // Shows the newest pick; with three items the bar scrolls to position 2.
            selectedBar.scrollToPosition(selectedAdapter.getItemCount() - 1);
        }
    }

    public void hideSelectBar() {
        selectedBar.setVisibility(View.GONE);
    }
}
