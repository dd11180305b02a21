/*
 * Each cell shows a photo animation's icon, or its selected icon when its position matches
 * selectedPos. A tap goes through onAnimClick, which moves the selection with setSelectPosition so
 * both the old and the new cell are rebound, and only then passes the resource to the listener.
 * The count and the resources come from the PhotoAnimManager instance taken in the constructor,
 * read again on each bind.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.PhotoAnimManager;

import mobi.alriro.ffplayerlib.resource.VideoAnimRes;

import bitmap.AssetBitmapUtil;

/**
 * One cell per photo animation of PhotoAnimManager, for VideoAnimView's grid. The manager index is
 * the adapter position. A tap selects the cell and hands its resource to the listener.
 */
public class VideoAnimAdapter extends RecyclerView.Adapter<VideoAnimAdapter.AnimHolder> {
    private Context context;
    private PhotoAnimManager animManager;
    /**
     * Starts at 0, so the first cell is drawn as selected before any tap. No -1 is used here to
     * mean no selection.
     */
    private int selectedPos = 0;
    private AnimSelectListener listener;

    public VideoAnimAdapter(Context context) {
        this.context = context;
        // The grid's contents are whatever this manager holds; getItemCount and onBindViewHolder
        // both read it directly.
        this.animManager = PhotoAnimManager.getInstance(context);
    }

    /**
     * Only the old and the new cell are rebound.
     */
    public void setSelectPosition(int position) {
        int old = selectedPos;
        selectedPos = position;
        // Both positions are notified even when they are equal, in which case one cell is simply
        // rebound.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void setOnAnimSelectListener(AnimSelectListener listener) {
        this.listener = listener;
    }

    private void onAnimClick(int position, VideoAnimRes res, View v) {
        // The selection moves before the listener runs, so the grid already marks the tapped cell
        // when the listener acts on it.
        setSelectPosition(position);
        if (listener != null) {
            listener.onAnimSelected(res);
        }
    }

    @Override
    public int getItemCount() {
        return animManager.getCount();
    }

    @NonNull
    @Override
    public AnimHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_anim_item, parent, false);
        return new AnimHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimHolder holder, int position) {
        // Frees the bitmap of the previous binding before the new icon is set.
        AssetBitmapUtil.releaseImageView(holder.iconView);
        // This res is captured by the click lambda below, so a tap hands over the same resource
        // whose icon this binding drew.
        VideoAnimRes res = animManager.getRes(position);
        if (selectedPos == position) {
            holder.iconView.setImageBitmap(res.getSelectedIcon());
        } else {
            holder.iconView.setImageBitmap(res.getIconBitmap());
        }
        // The item view's selected flag follows the same test as the icon choice, so the two never
        // disagree for a bound cell.
        holder.itemView.setSelected(selectedPos == position);
        holder.itemView.setOnClickListener(v -> onAnimClick(position, res, v));
    }

    static class AnimHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        AnimHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_image);
        }
    }

    public interface AnimSelectListener {
        void onAnimSelected(VideoAnimRes res);
    }
}
