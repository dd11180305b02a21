/*
 * RecyclerView adapter for the strip of downloaded Giphy stickers: row 0 is a fixed search cell,
 * and each later row shows manager entry position - 1. Before setSelectViewHolder the adapter
 * shows only the search cell. Click callbacks pass adapter positions, so the listener has to
 * subtract one itself to reach a manager index, as removeData does. Each item holder it creates is
 * kept so that clearAll can free the bitmaps they show.
 */
package com.fentalix.giphy.widgets.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;
import com.fentalix.giphy.resources.GiphyAssetsManager;

import java.util.ArrayList;
import java.util.List;

import bitmap.AssetBitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import util.DensityUtil;

/**
 * Position 0 is the Giphy search cell; positions 1..n show GIF position - 1 of the manager, each
 * with a delete button.
 */
public class GiphyStickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_ITEM = 2;

    private final Context context;
    private GiphyAssetsManager manager;
    private OnItemClickListener listener;
    private List<ItemHolder> holders = new ArrayList<>();
    private final int itemHeight;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onGiphySearchClick();

        void onItemDelBtnClick(int position);
    }

    public GiphyStickerSelectAdapter(Context context) {
        this.context = context;
        // 74dp is converted to pixels once; the search cell is given this height.
        itemHeight = DensityUtil.dp2px(context, 74);
    }

    /**
     * The list the cells show.
     */
    public void setSelectViewHolder(GiphyAssetsManager manager) {
        this.manager = manager;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SEARCH : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the search cell: three GIFs give four rows.
        return manager != null ? manager.getCount() + 1 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEARCH) {
            View view = LayoutInflater.from(context).inflate(R.layout.giphy_search_item, parent, false);
            // The search cell is forced to full width and itemHeight, whatever its layout file
            // declares.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            // An empty anonymous holder is enough, since the search cell has no child views to
            // bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.diy_sticker_select_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        // Only newly created holders reach this point, so each one is recorded once even though
        // RecyclerView reuses it for many rows.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            // The search cell's only behaviour is to forward its click to onGiphySearchClick.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiphySearchClick();
                }
            });
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        // The reused holder's previous bitmap is freed before a new one is decoded into it.
        AssetBitmapUtil.recycle(itemHolder.imageView);
        // Row 1 maps to manager entry 0.
        WBImageRes res = (WBImageRes) manager.getRes(position - 1);
        // The whole file is decoded; BitmapFactory returns null when it cannot decode it, and the
        // cell then shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(res.getImageFileName());
        itemHolder.imageView.setImageBitmap(bitmap);
        itemHolder.clickArea.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, so it stays current after removals;
                // it is RecyclerView.NO_POSITION (-1) if the row is already gone.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        itemHolder.deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDelBtnClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Takes an adapter position: deletes GIF position - 1 and its file.
     */
    public void removeData(int position) {
        // Position 0 is the search cell and is ignored, as are negative positions.
        if (manager == null || position < 1) {
            return;
        }
        manager.removeRes(position - 1);
        // notifyItemRemoved animates the removal, and the range change then rebinds every
        // remaining row, which reloads its bitmap.
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Frees the cells' bitmaps; the adapter is not used afterwards.
     */
    public void clearAll() {
        // holders is null after the first call, so a second call returns at once.
        if (holders == null) {
            return;
        }
        for (ItemHolder holder : holders) {
            AssetBitmapUtil.recycle(holder.imageView);
        }
        holders.clear();
        holders = null;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final View clickArea;
        final ImageView imageView;
        final View deleteButton;

        ItemHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(2131362423);
            imageView = itemView.findViewById(2131362638);
            deleteButton = itemView.findViewById(2131362075);
        }
    }
}
