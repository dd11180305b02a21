/*
 * Shows background resources from the BgImageManager singleton as square tiles sized for five per
 * screen width, with one selected position drawn with a visible mark. Tapping a tile reports its
 * WBRes to the ResSelectListener and rebinds the old and new rows. setSelectPos moves the mark
 * from outside without calling the listener. Each created holder is kept in a list so release can
 * pass every icon view to AssetBitmapUtil.recycle, and release leaves that list null.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.resources.BgImageManager;
import biz.renvania.videoeditor.maker.picslide.widgets.BackgroundView;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

/**
 * 背景设置的RecycleView的适配器
 */
public class BgStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int spacing;
    private int itemSize;
    /**
     * -1 means no tile is selected; onBindViewHolder compares each position against this to show
     * or hide the mark.
     */
    private int selectedPos = -1; //选中的位置
    /**
     * Holds every holder made by onCreateViewHolder so release can reach their icon views.
     */
    private List holders;


    private BackgroundView.ResSelectListener listener;
    private BgImageManager bgImageManager;


    public BgStyleAdapter(Context context) {
        this.context = context;
        bgImageManager = BgImageManager.getInstance(context);
        holders = new ArrayList();
        spacing = DensityUtil.dp2px(context, 5);
        // Tile edge for five columns after a 10dp margin; for example, a 1080px-wide screen at
        // density 3 gives (1080 - 30) / 5 = 210px.
        itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 10)) / 5;
    }

    @Override
    public int getItemCount() {
        return bgImageManager.getCount();
    }

    public int getContentHeight() {
        // Integer division counts full rows only: 12 items give 12 / 5 = 2 rows, so the height is
        // 2 * itemSize.
        int row = getItemCount() / 5;
        int height = row * itemSize;
        return height;
    }

    public void setListener(BackgroundView.ResSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ItemHolder itemHolder = ((ItemHolder) viewHolder);
        final WBRes res = bgImageManager.getRes(position);
        // The icon gets 2dp rounded corners before display, and the holder's CircleImageView also
        // clips at 8dp.
        Bitmap icon = AssetBitmapUtil.roundBitmap(res.getIconBitmap(), DensityUtil.dp2px(context, 2));
        itemHolder.iconView.setImageBitmap(icon);

        itemHolder.borderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already-selected tile does nothing, so the listener fires only when
                // the selection changes.
                if (selectedPos != position) {
                    if (listener != null) {
                        listener.onResSelected(res);
                    }
                    int oldPos = selectedPos;
                    selectedPos = position;
                    // Both rows rebind so the mark moves: the new row shows it and the old row
                    // hides it.
                    notifyItemChanged(selectedPos);
                    notifyItemChanged(oldPos);
                }
            }
        });
        if (selectedPos == position) {
            itemHolder.selectMark.setVisibility(View.VISIBLE);
        } else {
            itemHolder.selectMark.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item = View.inflate(context, 2131558618, null);
        // The fixed square size is set here because the item is inflated with no parent.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
        ItemHolder itemHolder = new ItemHolder(item);
        item.setLayoutParams(params);
        holders.add(itemHolder);
        return itemHolder;
    }


    public void release() {
        if (holders != null) {
            for (Object object : holders) {
                ItemHolder holder = (ItemHolder) object;
                AssetBitmapUtil.recycle(holder.iconView);
            }
            holders.clear();
        }
        holders = null;
    }

    public void setSelectPos(int pos) {
        if (selectedPos != pos) {
            int oldPos = selectedPos;
            selectedPos = pos;
            // -1 has no row, so no notification is sent for it on either side.
            if (oldPos != -1) {
                notifyItemChanged(oldPos);
            }
            if (selectedPos != -1) {
                notifyItemChanged(selectedPos);
            }
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private CircleImageView iconView;
        private FrameLayout selectMark;
        private View borderView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            borderView = itemView.findViewById(2131362420);
            iconView = itemView.findViewById(2131362638);
            // Clipping is set once per holder, so every bound icon is clipped to 8dp corners.
            iconView.setClipOutLines(true);
            iconView.setClipRadius(DensityUtil.dp2px(context, 8));
            selectMark = itemView.findViewById(2131362016);
        }
    }
}
