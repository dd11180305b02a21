/*
 * Fragment showing the user's DIY stickers in a five-column grid, with a hint shown while there
 * are none. The adapter's first position is not a sticker, so sticker clicks are shifted back by
 * one before the assets manager is asked. The hint is shown whenever the adapter holds at most
 * that single item. Clicks are forwarded to the listener set through
 * setOnTemplateIconItemClickListener. setAssetsManager must come before onCreateView, since the
 * adapter is built from it there.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.DiyStickerAssetsManager;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.DiyStickerSelectAdapter;

import com.fentalix.giphy.R;

/**
 * 自定义贴纸
 * 屏幕中显示的fragment
 */
public class DiyStickerSelectGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private DiyStickerSelectAdapter adapter;
    private DiyStickerAssetsManager assetsManager;
    private StickerSelectGridFragment.TemplateIconItemClickListener listener;
    private TextView emptyHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflated by raw resource id.
        View root = inflater.inflate(2131558526, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyHint = root.findViewById(R.id.empty_hint);
        emptyHint.setTypeface(PicSlideApplication.TextFont);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiyStickerSelectAdapter(getContext(), assetsManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DiyStickerSelectAdapter.OnStickerActionListener() {
            @Override
            public void onAddClick() {
                // The hint is re-evaluated after forwarding, since the listener may change the
                // adapter's items.
                if (listener != null) {
                    listener.onPickImageClick();
                }
                if (adapter.getItemCount() > 1) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    // Adapter position 3 maps to sticker 2 in the assets manager.
                    listener.onStickerSelected(assetsManager.getRes(position - 1));
                }
            }

            @Override
            public void onItemDelBtnClick(int position) {
                if (listener != null) {
                    // Unlike onItemClick, the position is passed on unshifted, in adapter terms.
                    listener.onItemDelBtnClick(position);
                }
                if (adapter.getItemCount() > 1) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }
        });
        // Initial hint state for the items present when the view is made.
        if (adapter.getItemCount() > 1) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }
        return root;
    }

    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.TemplateIconItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The DIY stickers the page shows; set before the page's view is made.
     */
    public void setAssetsManager(DiyStickerAssetsManager assetsManager) {
        this.assetsManager = assetsManager;
    }

    /**
     * After this the adapter is null, so removeItem does nothing until onCreateView builds a new
     * one.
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

    /**
     * position is in adapter terms, including the leading non-sticker item.
     */
    public void removeItem(int position) {
        if (adapter != null) {
            adapter.removeData(position);
        }
    }
}
