/*
 * Shows a five-column grid of GIPHY stickers backed by a GiphyAssetsManager and forwards sticker,
 * search and delete clicks to a TemplateIconItemClickListener. The manager must be supplied
 * through initData before onCreateView runs, because the view is built and the adapter is wired to
 * that manager at that point. The listener is read only when a click arrives, so it can be set
 * before or after the view exists. After every search or delete click, and once at creation, the
 * hint text and logo are shown or hidden depending on how many items the adapter holds.
 */
package biz.renvania.videoeditor.maker.picslide.giphy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.StickerSelectGridFragment;

import com.fentalix.giphy.R;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.widgets.adpter.GiphyStickerSelectAdapter;

public class GiphySelectGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private GiphyAssetsManager manager;
    private StickerSelectGridFragment.TemplateIconItemClickListener listener;
    private GiphyStickerSelectAdapter adapter;
    private TextView diy_txt;
    private ImageView giphy_logo;

    /**
     * Empties the adapter and detaches it from the grid, then drops the reference, so
     * removeDataGiphySticker does nothing until onCreateView builds a new adapter.
     */
    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
        if (recyclerView != null){
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }

    /**
     * Must be called before onCreateView: the manager is handed to the adapter there and is also
     * read later by onItemClick to resolve the clicked resource.
     */
    public void initData(GiphyAssetsManager manager) {
        this.manager = manager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.giphy_sticker_grid_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        diy_txt = view.findViewById(R.id.giphy_txt);
        diy_txt.setTypeface(PicSlideApplication.TextFont);
        giphy_logo = view.findViewById(R.id.giphy_logo);

        // Five columns per row, using the fragment's context for the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GiphyStickerSelectAdapter(getContext());
        adapter.setSelectViewHolder(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GiphyStickerSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    // Adapter position 0 does not map to a manager resource, so positions are
                    // shifted down by one: a click at position 3 resolves manager.getRes(2).
                    listener.onStickerSelected(manager.getRes(position - 1));
                }
            }

            @Override
            public void onGiphySearchClick() {
                if (listener != null){
                    listener.onGiphySearchClick();
                }
                // Checked after the listener has run: with more than one item the hint and logo
                // are hidden, and with one item or none they are shown, for example a count of 1
                // keeps them visible.
                if (adapter.getItemCount() > 1){
                    diy_txt.setVisibility(View.GONE);
                    giphy_logo.setVisibility(View.GONE);
                }else {
                    diy_txt.setVisibility(View.VISIBLE);
                    giphy_logo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemDelBtnClick(int position) {
                if (listener != null){
                    listener.onItemDelBtnClick(position);
                }
                if (adapter.getItemCount() > 1){
                    diy_txt.setVisibility(View.GONE);
                    giphy_logo.setVisibility(View.GONE);
                }else {
                    diy_txt.setVisibility(View.VISIBLE);
                    giphy_logo.setVisibility(View.VISIBLE);
                }
            }
        });

        // Applies the same visibility rule once at creation, so the first layout already matches
        // the adapter's initial item count.
        if (adapter.getItemCount() > 1){
            diy_txt.setVisibility(View.GONE);
            giphy_logo.setVisibility(View.GONE);
        }else {
            diy_txt.setVisibility(View.VISIBLE);
            giphy_logo.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * remove sticker item at the given position
     */
    public void removeDataGiphySticker(int posi) {
        // The null check makes this a no-op before onCreateView and after clearBitmapMemory.
        if (adapter != null){
            adapter.removeData(posi);
        }
    }

    /**
     * With no listener set, clicks still update the hint visibility but select nothing.
     */
    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.TemplateIconItemClickListener listener) {
        this.listener = listener;
    }

    public enum MusicType {
        GIPHY
    }

}
