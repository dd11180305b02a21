/*
 * A grid adapter for one group of audio effects. Each cell shows the effect's icon bitmap, name
 * and duration. The selected cell shows a loading indicator and a yellow wave background instead
 * of the play icon. There are two click targets: a tap on the whole cell records selectedPosition
 * and forwards to an AdapterView.OnItemClickListener, while a tap on the inner click area hands
 * the MusicRes straight to the EffectsListener. Every created holder is remembered so clearAll can
 * reach all cells.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectManager;
import biz.renvania.videoeditor.maker.picslide.view.audioload.AVLoadingIndicatorView;
import biz.renvania.videoeditor.maker.picslide.widgets.AudioEffectsView;

import com.fentalix.giphy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class AudioEffectsCridAdapter extends RecyclerView.Adapter<AudioEffectsCridAdapter.SelectViewHolder> {
    private Context context;

    private AudioEffectManager audioEffectManager;

    /**
     * This holds every SelectViewHolder created by onCreateViewHolder; clearAll empties it and
     * then sets it to null.
     */
    private List holders;
    private SimpleDateFormat dateFormat;

    AdapterView.OnItemClickListener itemClickListener;

    int itemWidth;
    // 选中的位置
    private int selectedPosition;

    AudioEffectsView.EffectsListener listener;

    public AudioEffectsCridAdapter(Context context, AudioEffectManager audioEffectManager, AudioEffectsView.EffectsListener listener) {
        holders = new ArrayList();
        selectedPosition = -1;
        this.context = context;
        this.audioEffectManager = audioEffectManager;
        // The pattern formats a millisecond count as seconds and milliseconds; for example, 3450
        // prints as 03.450.
        dateFormat = new SimpleDateFormat("ss.SS", Locale.US);
        // Formatting in GMT keeps the value an elapsed time, with no local time-zone offset added.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        int screenWidth = DensityUtil.getScreenWidth(context);
        // Cells are sized four to a row from the screen width minus 75dp. On a 1080px screen at
        // density 3 that is (1080 - 225) / 4 = 213px per cell, with integer division.
        itemWidth = (screenWidth - DensityUtil.dp2px(context, 75)) / 4;
        this.listener = listener;
    }

    public void clearAll() {
        for (int i = 0; i < holders.size(); i++) {
            SelectViewHolder holder = (SelectViewHolder) holders.get(i);
            AssetBitmapUtil.releaseImageBitmap(holder.icon);
        }
        holders.clear();
        // After this, holders is null, so onCreateViewHolder must not run again. The fragment
        // detaches this adapter right after calling this.
        holders = null;
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder holder, final int position) {
        holder.name.setText(audioEffectManager.getRes(position).getName());

        AssetBitmapUtil.releaseImageBitmap(holder.icon);
        Bitmap iconBitmap;
        MusicRes musicRes = (MusicRes) audioEffectManager.getRes(position);
        iconBitmap = musicRes.getIconBitmap();
        holder.icon.setImageBitmap(iconBitmap);

        // The position is stored in a tag so that the click-area listener, built once in the
        // holder constructor, reads the row the holder currently shows.
        holder.clickArea.setTag(R.id.effect_item_id, position);

        // Whole-cell clicks are wired only if an item listener was set before binding.
        if (itemClickListener != null) {
            holder.itemView.setTag(R.id.effect_item_id, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads back the tag set just above, so it equals the captured position.
                    selectedPosition = (Integer) v.getTag(R.id.effect_item_id);
                    // The parent is passed as null, and the position also stands in as the id.
                    itemClickListener.onItemClick(null, v, position, position);
                    // Rebinding every row moves the highlight and loading indicator from the old
                    // cell to the new one.
                    notifyDataSetChanged();
                }
            });
        }

        // A total of zero or less shows 00:00. Only positive totals, as set by the fragment's
        // duration loader, go through the ss.SS format.
        if (musicRes.getMusicTotalTime() <= 0) {
            holder.duration.setText("00:00");
        } else {
            holder.duration.setText(dateFormat.format(musicRes.getMusicTotalTime()));
        }

        // A selectedPosition of -1 matches no row, so no cell is highlighted.
        if (selectedPosition == position) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.container.setBackgroundResource(R.drawable.bg_waves_yellow);
        } else {
            holder.loadingView.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.bg_waves_white);
        }
    }

    @Override
    public int getItemCount() {
        // With no manager, the grid has zero cells.
        if (audioEffectManager != null) {
            return audioEffectManager.getCount();
        } else {
            return 0;
        }
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_select_effect, parent, false);
        SelectViewHolder holder = new SelectViewHolder(item);
        // Each holder is recorded here so clearAll can reach all of them.
        holders.add(holder);
        return holder;
    }

    /**
     * 列表项点击事件
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * Setting the value does not notify the adapter; callers must refresh the rows themselves, as
     * the fragment does.
     */
    public void setSelectPosition(int select) {
        selectedPosition = select;
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public ImageView icon;
        public ImageView playIcon, arrowIcon;
        public AVLoadingIndicatorView loadingView;
        public TextView name;
        public TextView duration;

        public View clickArea;


        public SelectViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            playIcon = view.findViewById(R.id.iv_play);
            arrowIcon = view.findViewById(R.id.iv_arrow);
            loadingView = view.findViewById(R.id.avl_loading);
            name = view.findViewById(R.id.tv_name);
            duration = view.findViewById(R.id.tv_duration);
            container = view.findViewById(R.id.item_container);
            clickArea = view.findViewById(R.id.click_area);
            name.setTypeface(PicSlideApplication.TextFont);
            duration.setTypeface(PicSlideApplication.TextFont);

            // The container is itemWidth wide and 14dp taller than it is wide, with an 18dp top
            // margin. For example, 213px wide gives 255px tall at density 3.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(itemWidth, itemWidth + DensityUtil.dp2px(context, 14));
            params.topMargin = DensityUtil.dp2px(context, 18);
            container.setLayoutParams(params);

            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position comes from the tag set in onBindViewHolder, so it is still
                        // right after the holder is rebound to another row.
                        int position = (int) v.getTag(R.id.effect_item_id);
                        listener.onMusicSelected((MusicRes) audioEffectManager.getRes(position));
                    }
                }
            });
        }
    }
}
