package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.TransRes;

import bitmap.AssetBitmapUtil;
import util.DensityUtil;

/**
 * One square cell per transition for TransitionsView's six-column grids. The list position is the
 * adapter position. A tap selects the cell and hands its resource to the listener, with whether it
 * is a paid material.
 */
public class TransAdapter extends RecyclerView.Adapter<TransAdapter.TransHolder> {

    private static final int SPAN = 6;

    private Context context;
    private List<TransRes> resList;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPos = -1;
    private int itemSize;
    private TransSelectListener listener;
    private List<TransHolder> holders = new ArrayList<>();

    public TransAdapter(Context context, List<TransRes> resList) {
        this.context = context;
        this.resList = resList;
        itemSize = DensityUtil.getScreenWidth(context) / SPAN;
    }

    public void setOnTransSelectListener(TransSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the old and the new cell are rebound; -1 clears the selection.
     */
    public void setSelectPosition(int position) {
        int old = selectedPos;
        selectedPos = position;
        if (old != -1) {
            notifyItemChanged(old);
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Rows needed for all cells (a part row counts as a row) times the cell size.
     */
    public int getContentHeight() {
        int rows = (getItemCount() + SPAN - 1) / SPAN;
        return rows * itemSize;
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    @NonNull
    @Override
    public TransHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trans, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        TransHolder holder = new TransHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TransHolder holder, int position) {
        AssetBitmapUtil.releaseImageView(holder.iconView);
        TransRes res = resList.get(position);
        if (selectedPos == position) {
            holder.iconView.setImageBitmap(res.getSelectedIcon());
        } else {
            holder.iconView.setImageBitmap(res.getIconBitmap());
        }
        holder.itemView.setSelected(selectedPos == position);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTransSelected(res, position, res.getBuyMaterial() != null);
            }
        });
    }

    /**
     * Frees the icons of every created cell.
     */
    public void release() {
        for (TransHolder holder : holders) {
            AssetBitmapUtil.releaseImageView(holder.iconView);
        }
        holders.clear();
    }

    static class TransHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        TransHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_image);
        }
    }

    public interface TransSelectListener {
        void onTransSelected(TransRes transRes, int position, boolean isPro);
    }
}
