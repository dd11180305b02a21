/*
 * Shows the selected media in a RecyclerView. Position 0 is a small blank header spacer, and each
 * later row shows one selected item's thumbnail. The selection list is static, so all adapter
 * instances share one selection. Add and remove keep each holder's select flag in step and notify
 * changes with a header offset of one. Video rows take thumbnails from a VideoIconPool, and other
 * rows are loaded through Glide.
 */
package com.fentalix.mediafilemanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.utils.VideoIconPool;

import pool.PlaceholderImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import util.DensityUtil;
import bitmap.AssetBitmapUtil;

public class SelectMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared across instances; an adapter position equals the list index + 1 because of the header
     * row.
     */
    public static List<MediaItemInfoHolder> videoManageSelect = new ArrayList<>();
    private VideoIconPool videoIconPool;

    public SelectMediaAdapter(Context mContext) {
        this.context = mContext;
        videoIconPool = new VideoIconPool();
    }


    /**
     * Returns the list index, which is one less than the adapter position. Example: with 2 items,
     * the add notifies position 3 and returns 2.
     */
    public int addMediaItemInfo(MediaItemInfoHolder info) {
        videoManageSelect.add(info);
        info.setSelect(true);
        // The new row is the last one (the header row comes first).
        notifyItemInserted(getItemCount() - 1);
        return videoManageSelect.size() - 1;
    }

    /**
     * Matches by path using null-tolerant TextUtils.equals. When isAllRemove is false, only the
     * first match is removed; otherwise every duplicate is removed.
     */
    public void removeMediaItemInfo(MediaItemInfo info, boolean isAllRemove) {
        List<Integer> listIndex = new ArrayList<>();

        for (int i = 0; i < videoManageSelect.size(); i++) {
            if (TextUtils.equals(info.getPath(), videoManageSelect.get(i).getPath())) {
                listIndex.add(i);
                if (!isAllRemove) {
                    break;
                }
            }
        }

        // Removing higher indices first keeps the lower ones valid. Example: matches at 1 and 3
        // are removed as 3, then 1, with adapter positions 4 and 2 notified.
        Collections.reverse(listIndex);

        if (listIndex.size() > 0) {
            for (int i = 0; i < listIndex.size(); i++) {
                MediaItemInfoHolder removed = videoManageSelect.remove((int) listIndex.get(i));
                if (removed != null) {
                    // Clears the flag so the holder no longer shows as selected elsewhere.
                    removed.setSelect(false);
                }
                notifyItemRemoved(listIndex.get(i) + 1);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return videoManageSelect.get(position - 1).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 builds the header spacer and type 1 builds a thumbnail row; onCreateViewHolder
        // maps these to HeadHolder and MyHolder.
        if (position == 0) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return videoManageSelect.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof SelectMediaAdapter.MyHolder) {
            // Drops the header offset to index the selection list.
            final int realPosition = position - 1;
            MediaItemInfo mediaItemInfo = videoManageSelect.get(realPosition);
            MyHolder myHolder = (MyHolder) holder;
            myHolder.icon.setVisibility(View.VISIBLE);
            myHolder.itemView.setVisibility(View.VISIBLE);
            myHolder.position = realPosition;
            // 这里需要重置状态
            myHolder.reset();

            if (mediaItemInfo != null) {
                // Type 2 marks a video, matching the type set by MediaItemInfoHolder's video
                // material constructor.
                if (mediaItemInfo.getType() == 2) {
                    myHolder.isVideo = true;
                    // The row's list index is stored on the icon before the asynchronous pool
                    // lookup.
                    myHolder.icon.setTag(R.id.tag_first_id, realPosition);
                    // 从对象池中去拿bitmap
                    videoIconPool.getBitmap(videoManageSelect.get(realPosition).getPath(), myHolder.icon, -1, false);
                } else {
                    myHolder.isVideo = false;
                    // Non-video items show black until Glide finishes, and are center-cropped to
                    // fill the icon.
                    Glide.with(context)
                            .load(mediaItemInfo.getPath())
                            .diskCacheStrategy(PlaceholderImages.DEFAULT)
                            .placeholder(R.color.black)
                            .centerCrop()
                            .into(myHolder.icon);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 gives a 60dp end spacer. Any type other than 1, 2 or 3 returns null.
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_select_media, null);
            SelectMediaAdapter.MyHolder holder = new SelectMediaAdapter.MyHolder(view);
            return holder;
        } else if (viewType == 2) {
            View view = new View(context);
            SelectMediaAdapter.EndHolder holder = new SelectMediaAdapter.EndHolder(view);
            return holder;
        } else if (viewType == 3) {
            View view = new View(context);
            SelectMediaAdapter.HeadHolder holder = new SelectMediaAdapter.HeadHolder(view);
            return holder;
        }
        return null;
    }

    public int getMediaItemInfoSize() {
        return videoManageSelect.size();
    }

    /**
     * A blank 5dp-wide, 10dp-tall view that pads the start of the list.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View inflate) {
            super(inflate);
            inflate.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10)));
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder {
        public EndHolder(View inflate) {
            super(inflate);
            inflate.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 10)));
        }
    }

    /**
     * Thumbnail row; the icon is clipped to 4dp rounded corners.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public boolean isVideo;
        public CircleImageView icon;
        public int position;
        public MyHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            icon.setClipOutLines(true);
            icon.setClipRadius(DensityUtil.dip2px(context, 4));
        }

        /**
         * Only video rows release their bitmap here, because those bitmaps come from the icon pool
         * rather than Glide.
         */
        public void destroy() {
            if (icon != null && isVideo) {
                //释放Bitmap
                AssetBitmapUtil.release(icon);
            }
        }

        /**
         * Restores the scale, alpha and visibility a recycled view may still carry from earlier
         * use.
         */
        public void reset() {
            icon.setScaleX(1);
            icon.setScaleY(1);
            icon.setAlpha(1.0f);
            icon.setVisibility(View.VISIBLE);
        }
    }

}
