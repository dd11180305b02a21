/*
 * Shows user-made stickers from a DiyStickerAssetsManager behind a leading add cell, so adapter
 * positions are one greater than manager indices. Position 0 is the add button, and every other
 * position is an image row with a click area and a delete button. OnStickerActionListener receives
 * the adapter position for each action. removeData removes the manager entry and then rebinds
 * every row so the positions captured in click handlers match the list again. clearAll passes each
 * image row's view to AssetBitmapUtil.recycle and drops the holder list.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.resources.DiyStickerAssetsManager;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.view.image.BorderImageView;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class DiyStickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private DiyStickerAssetsManager stickerManager;
    /**
     * Only image-row holders are added here; add-button holders are not kept.
     */
    private List holders = new ArrayList();
    private OnStickerActionListener listener;
    /**
     * Fixed row height of 74dp, used by both holder types.
     */
    int itemHeight;

    public DiyStickerSelectAdapter(Context context, DiyStickerAssetsManager stickerManager) {
        this.context = context;
        this.stickerManager = stickerManager;

        itemHeight = DensityUtil.dp2px(context,74);
    }

    public void clearAll() {
        for (int i = 0; i < holders.size(); i++) {
            AssetBitmapUtil.recycle(((SelectViewHolder) holders.get(i)).imageView);
        }
        holders.clear();
        holders = null;
    }

    public void setListener(OnStickerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (stickerManager != null) {
            // One extra slot for the add cell; without a manager only the add cell is shown.
            return stickerManager.getCount() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add cell, whatever the manager holds.
        if (position == 0) {
            return TYPE_ADD;
        }
        return TYPE_ITEM;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(2131558816, viewGroup, false);
            SelectViewHolder holder = new SelectViewHolder(view);
            holders.add(holder);
            return holder;
        } else if (type == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(2131558815, viewGroup, false);
            AddBtnHolder holder = new AddBtnHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SelectViewHolder) {
            final SelectViewHolder viewHolder = (SelectViewHolder) holder;

            AssetBitmapUtil.recycle(viewHolder.imageView);

            // Converts the adapter position to a manager index: adapter position 3 reads manager
            // entry 2.
            ImgStickerRes res = (ImgStickerRes) stickerManager.getRes(position - 1);
            Bitmap bitmap = res.getDiyIconBitmap();
            viewHolder.imageView.setImageBitmap(bitmap);

            // Handlers are attached only if a listener exists at bind time, so a listener set
            // later takes effect on a row only after it rebinds.
            if (listener != null) {
                viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receiver gets the adapter position, which is the same form
                        // removeData expects.
                        listener.onItemClick(position);
                    }
                });
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemDelBtnClick(position);
                    }
                });
            }
        } else if (holder instanceof AddBtnHolder) {
            AddBtnHolder btnHolder = (AddBtnHolder) holder;
            btnHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    /**
     * Type ids shared by getItemViewType and onCreateViewHolder.
     */
    private static int TYPE_ITEM = 1;
    private static int TYPE_ADD = 2;

    public interface OnStickerActionListener {
        void onItemClick(int position);

        void onItemDelBtnClick(int position);

        void onAddClick();
    }

    public void removeData(int position) {
        // Converts to a manager index first; removing adapter position 3 removes manager entry 2.
        stickerManager.removeRes(position - 1);
        notifyItemRemoved(position);
        // Rebinding from 0 through the new count refreshes click handlers that captured positions
        // after the removed row.
        notifyItemRangeChanged(0, stickerManager.getCount() + 1);
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {
        public BorderImageView imageView;

        public FrameLayout clickArea;

        public FrameLayout deleteButton;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(2131362423);
            imageView = itemView.findViewById(2131362638);
            deleteButton = itemView.findViewById(2131362075);
            // The row fills the width and uses the fixed itemHeight.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
        }
    }

    public class AddBtnHolder extends RecyclerView.ViewHolder {
        private View addButton;

        public AddBtnHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.FrameLayout1);
            // The add cell uses the same full width and fixed height as a sticker row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
        }
    }

}
