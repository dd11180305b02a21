/*
 * Binds media items to square grid cells. Video thumbnails load through VideoIconPool and image
 * thumbnails through Glide. Each cell shows the item's 1-based order in
 * SelectMediaAdapter.videoManageSelect, and videos also show a duration label. Every holder
 * created is kept in mediaHolderList, so hideAllIconImage and destroyViewHolder can reach all of
 * them, and destroyViewHolder also empties that list. Clicks go to the fragment listener, using
 * the position that onBindViewHolder stores as a tag on the thumbnail. Type 2 binds as video and
 * type 1 as image; any other type binds only the imported and selection state.
 */
package com.fentalix.mediafilemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.utils.VideoIconPool;

import pool.PlaceholderImages;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

import util.DensityUtil;

import options.ImageOptions;

import bitmap.AssetBitmapUtil;

public class MediaAdapter extends RecyclerView.Adapter {

    /**
     * Can be replaced through setMediaBeanList. getItemCount reads it with no null check, unlike
     * getMediaBeanListSize.
     */
    private List<MediaItemInfoHolder> mediaBeanList;
    /**
     * Pads the selection order to two digits, so index 0 shows "01" and index 11 shows "12".
     * Counts of 100 or more print in full.
     */
    private DecimalFormat countFormat = new DecimalFormat("00");
    private Context context;
    private MediaListFragment.MediaListFragmentListener fragmentListener;
    /**
     * formatter is used for durations under an hour and formatter2 for longer ones. Both use GMT,
     * so a millisecond duration formatted as a date reads as elapsed time and is not shifted by
     * the device time zone.
     */
    private SimpleDateFormat formatter;
    private SimpleDateFormat formatter2;
    /**
     * Holds every holder created, not only the visible ones. Recycling does not remove entries;
     * only destroyViewHolder clears the list.
     */
    private List<MediaInfoHolder> mediaHolderList;

    public MediaAdapter(List<MediaItemInfoHolder> mediaBeanList, Context context, MediaListFragment.MediaListFragmentListener fragmentListener) {
        this.mediaBeanList = mediaBeanList;
        this.context = context;
        this.fragmentListener = fragmentListener;
        mediaHolderList = new ArrayList<>();
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    @Override
    public int getItemCount() {
        return mediaBeanList.size();
    }

    public List<MediaItemInfoHolder> getMediaBeanList() {
        return mediaBeanList;
    }

    public int getMediaBeanListSize() {
        if (mediaBeanList != null) {
            return mediaBeanList.size();
        }
        return 0;
    }

    /**
     * Only onBindViewHolder's image branch makes the thumbnail visible again, with a fade-in. The
     * video branch does not change thumbnail visibility here.
     */
    public void hideAllIconImage(){
        for (MediaInfoHolder holder : mediaHolderList) {
            holder.iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shortens a formatted duration: a "00" leading part becomes "0",
     * otherwise a single leading zero is removed.
     */
    private String geDuration(String str) {
        // The text before the first colon is the leading field. For example, "05:30" gives "05",
        // which starts with zero, so the result is "5:30". "00:45" becomes "0:45", and "1:02:03"
        // or "12:34" are returned unchanged. Both formatters always emit a colon, so indexOf never
        // returns -1 here.
        String HH = str.substring(0, str.indexOf(":"));
        // Keeps the colon and only the last field. It is used only in the "00" case, where the
        // string has just two fields.
        String mmss = str.substring(str.lastIndexOf(":"));

        if (HH.equals("00")) {
            return "0" + mmss;
        } else if (HH.indexOf("0") == 0) {
            return str.substring(1);
        } else {
            return str;
        }
    }

    /**
     * Releases video bitmaps through each holder's destroy. Afterwards only holders created by
     * later onCreateViewHolder calls are tracked.
     */
    public void destroyViewHolder(){
        if(mediaHolderList != null){
            for (MediaInfoHolder holder : mediaHolderList) {
                if(holder != null){
                    holder.destroy();
                }
            }
            mediaHolderList.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // IS_NEED_SHOW_HEADER is read on every onCreateViewHolder call. If it changes, holders
        // that already exist keep their old layout.
        int resource = R.layout.item_recycler_view;
        if(MediaFileConfig.IS_NEED_SHOW_HEADER) {
            resource = R.layout.item_recycler_view_with_header;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        MediaInfoHolder holder = new MediaInfoHolder(view);
        // Registering the holder here is what lets hideAllIconImage and destroyViewHolder reach it
        // later.
        mediaHolderList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MediaItemInfoHolder bean = mediaBeanList.get(position);
        final MediaInfoHolder holder = (MediaInfoHolder) viewHolder;

        // The tag is reset on every bind, so a recycled cell reports its new position to the click
        // listeners.
        holder.iconImage.setTag(R.id.tag_first_id, position);
        holder.selectView.setTag(R.id.tag_first_id, position);

        holder.position = position;

        holder.imgImported.setVisibility(bean.isAddProject() ? View.VISIBLE : View.GONE);

        // The index in the shared selection list is the selection order; -1 means the item is not
        // selected.
        int index = SelectMediaAdapter.videoManageSelect.indexOf(bean);
        if (index >= 0) {
            // Checking visibility first stops a rebind of an already-selected cell from replaying
            // the show animation. The hide branch works the same way.
            if (holder.selectView.getVisibility() != View.VISIBLE) {
                setShowAnimToView(holder.selectView);
                holder.selectView.setVisibility(View.VISIBLE);
            }

            holder.selectCountText.setText(countFormat.format(index + 1));
        } else {
            if (holder.selectView.getVisibility() != View.GONE) {
                setHideAnimToView(holder.selectView);
                holder.selectView.setVisibility(View.GONE);
            }
        }

        if (bean.getType() == 2) {
            holder.isVideo = true;
            holder.totalTime.setVisibility(View.VISIBLE);
            long duration = bean.getDuration();

            SimpleDateFormat formatters = formatter;
            // The threshold is 3,600,000 ms. For example, 3,725,000 ms goes through formatter2 as
            // "1:02:05"; "mm:ss" would drop the hour and give "02:05".
            if (duration >= 60 * 60 * 1000) {
                formatters = formatter2;
            }
            String result = formatters.format(duration);
            result = geDuration(result);
            holder.totalTime.setText(result);

            //加载视频文件中的图片
            VideoIconPool.getSingleton().getBitmap(bean.getPath(),holder.iconImage,position,false
            ,bean.getWidth() > 0 ? null :
                            new VideoIconPool.OnGetVideoWidthAndHeightListener() {
                                @Override
                                public void onVideoWidthAndHeight(int width,int height) {
                                    bean.setWidth(width);
                                    bean.setHeight(height);
                                }
                            });

        } else if (bean.getType() == 1) {
            holder.isVideo = false;
            holder.totalTime.setVisibility(View.GONE);
            // With a null context no image request is made, and the thumbnail's visibility is left
            // as it was.
            if(context != null){
                ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                        .load(bean.getPath())
                        .diskCacheStrategy(PlaceholderImages.DISK_CACHE_STRATEGY))
                        .apply(ImageOptions.centerCrop())
                        .placeholder(R.color.media_manage_list_bg))
                        .into(holder.iconImage);
                if (holder.iconImage.getVisibility() != View.VISIBLE) {
                    setShowListImageView(holder.iconImage);
                    holder.iconImage.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * isVideo comes from the last bind. It picks VideoIconPool.stop or Glide's clear to match
     * whatever loaded into this cell.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MediaInfoHolder) {
            MediaInfoHolder infoHolder = (MediaInfoHolder) holder;
            if (infoHolder.isVideo) {
                VideoIconPool.getSingleton().stop(infoHolder.iconImage);
            } else {
                if(context != null){
                    Glide.with(context).clear(infoHolder.iconImage);
                }
            }
        }
    }

    /**
     * Does not notify RecyclerView, so the caller must trigger a refresh. Existing click listeners
     * read from the new list.
     */
    public void setMediaBeanList(List<MediaItemInfoHolder> mediaBeanList) {
        this.mediaBeanList = mediaBeanList;
    }

    /**
     * clearAnimation stops any animation still attached before the new one is set. This holds for
     * all three animation helpers.
     */
    private void setHideAnimToView(View view) {
        Context context = this.context;
        if (view == null || context == null) return;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_item_select_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void setShowAnimToView(View view) {
        Context context = this.context;
        if (view == null || context == null) return;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_item_select_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void setShowListImageView(View view) {
        Context context = this.context;
        if (view == null || context == null) return;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_video_icon_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public class MediaInfoHolder extends RecyclerView.ViewHolder {

        public TextView totalTime;
        public IgnoreRecycleImageView iconImage;
        public TextView imgImported;
        public boolean isVideo;
        public View selectView;
        public TextView selectCountText;
        public int position = 0; //当前item 的position

        public MediaInfoHolder(View itemView) {
            super(itemView);
            // For example, a 1080px screen at density 3 minus 43dp (129px) leaves 951px, giving
            // 317px cells. With 13dp the cells are 347px. With a null context the cells are 0 by
            // 0.
            int screenWidth = 0;
            if(context != null){
                screenWidth = DensityUtil.getScreenWidth(context);
                int dpToPx = 0;
                if(MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                    dpToPx = DensityUtil.dpToPx(context, 13);
                } else {
                    dpToPx = DensityUtil.dpToPx(context, 43);
                }
                screenWidth = screenWidth - dpToPx;
            }

            totalTime = (TextView) itemView.findViewById(R.id.video_time_text);
            iconImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.img_studio_icon);
            imgImported = (TextView) itemView.findViewById(R.id.tv_imported);
            selectView = itemView.findViewById(R.id.select_layout);
            selectCountText = (TextView) itemView.findViewById(R.id.txt_select_count);
            selectCountText.setTypeface(MediaFileConfig.TextFont);
            Color.parseColor("#b3" + MediaFileConfig.COLOR);

            totalTime.setTypeface(MediaFileConfig.TextFont);
            // The params are non-null because the view was inflated against its parent with
            // attachToRoot false.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = screenWidth / 3;
            layoutParams.width = layoutParams.height;
            itemView.setLayoutParams(layoutParams);
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in onBindViewHolder. The bean is looked
                    // up in the current mediaBeanList at click time.
                    int pos = (int) v.getTag(R.id.tag_first_id);
                    if (fragmentListener != null) {
                        fragmentListener.onItemClick(v, mediaBeanList.get(pos), pos);
                    }
                }
            });

            iconImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (int) v.getTag(R.id.tag_first_id);

                    if (fragmentListener != null) {
                        fragmentListener.onItemLongClick(v, pos);
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }

        /**
         * Only video holders release their bitmap through AssetBitmapUtil. Image holders are left
         * alone here.
         */
        public void destroy(){
            if(iconImage != null){
                if(isVideo){
                    AssetBitmapUtil.release(iconImage);
                }
            }
        }
    }
}
