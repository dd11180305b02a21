/*
 * Shows local videos as square cells a third of the screen wide, followed by three blank filler
 * cells, with no header. Each bind tags the thumbnail with a fresh token before asking
 * BitmapLoader2 for the image. The callback applies the bitmap only while that token is unchanged,
 * so a recycled cell ignores bitmaps meant for its previous item. Taps report the item at the
 * bound position to the ItemClickListener declared here, which GalleryAdAdapter also uses.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import util.DensityUtil;

import common.AppContextHolder;

import videothumb.BitmapLoader2;

import bitmap.AssetBitmapUtil;

/**
 * 本地视频列表适配器
 */

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List items;
    private Context context;
    private ItemClickListener clickListener;
    private SimpleDateFormat durationFormat;

    public GalleryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        durationFormat = new SimpleDateFormat("mm:ss", Locale.US);
        durationFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // With 5 items the count is 8: positions 0 to 4 are videos and 5 to 7 are filler.
        return items.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header, positions map straight onto items, and every position from items.size()
        // on is filler.
        if (position >= items.size() ) {
            return 2;
        }

        return 1;
    }

    public interface ItemClickListener {
        void onItemClick(VideoItemInfo item);
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView durationView;

        public GalleryHolder(View itemView) {
            super(itemView);
            // Square cell one third of the screen width, with no spacing subtracted.
            int size = DensityUtil.getScreenWidth(context) / 3;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            thumbnail = (ImageView) itemView.findViewById(2131362674);
            durationView = (TextView) itemView.findViewById(2131363562);
        }
    }

    public class FillHolder extends RecyclerView.ViewHolder {
        public FillHolder(View view) {
            super(view);
            int length = DensityUtil.getScreenWidth(context) / 3;
            view.setLayoutParams(new RecyclerView.LayoutParams(length, DensityUtil.dpToPx(context, 90)));
        }
    }

    private static void setThumbnail(GalleryHolder holder, Bitmap bitmap, boolean isPreview) {
        // isPreview is not consulted, so a preview is shown first and the final bitmap replaces it
        // when it arrives.
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.thumbnail.setImageBitmap(bitmap);
        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof GalleryHolder) {
            final GalleryHolder galleryHolder = (GalleryHolder) holder;
            AssetBitmapUtil.clearImage(galleryHolder.thumbnail);
            VideoItemInfo info = (VideoItemInfo) items.get(position);
            if (info != null) {
                galleryHolder.thumbnail.setImageBitmap(null);
                // A new object for each bind. A later bind on the same holder replaces the tag, so
                // callbacks from older loads fail the identity check and are ignored.
                final Object bindToken = new Object();
                galleryHolder.thumbnail.setTag(bindToken);
                BitmapLoader2.getInstance().load(AppContextHolder.context, info.getPath(), (bitmap, isPreview) -> {
                    if (galleryHolder.thumbnail.getTag() == bindToken) {
                        setThumbnail(galleryHolder, bitmap, isPreview);
                    }
                });

                long duration = info.getDuration();
                galleryHolder.durationView.setText(durationFormat.format(duration));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the item at click time, using the position captured when the cell
                        // was bound.
                        clickListener.onItemClick((VideoItemInfo) items.get(position));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = View.inflate(context, 2131558550, null);
            GalleryHolder holder = new GalleryHolder(itemView);
            return holder;
        }
        // View type 2 gets a plain View sized by FillHolder.
        View fill = new View(context);
        return new FillHolder(fill);
    }

}
