/*
 * Lists music resources under a single header row. Position 0 is the header and position n shows
 * items.get(n - 1), so the count is items.size() + 1, or 0 when there are no items. The row type
 * comes from getItemViewType, and onCreateViewHolder uses it to choose the layout.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;

import java.text.SimpleDateFormat;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import util.DensityUtil;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MusicRes> items;
    private Context context;
    private int selectedPosition;
    private SimpleDateFormat durationFormat;


    public interface LibraryItemListener {
    }

    @Override
    public int getItemCount() {
        // With 3 items this reports 4 rows: the header plus one row per item.
        if (items != null) {
            return items.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MusicViewHolder) {
            if (items == null) {
                return;
            }
            // Subtracting one skips the header row, so adapter row 2 shows items.get(1).
            MusicRes lyRes = items.get(position - 1);
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            musicHolder.nameView.setText(lyRes.getMusicName());
            musicHolder.authorView.setText(lyRes.getMusicAuthor());
            musicHolder.durationView.setText(durationFormat.format(lyRes.getMusicTotalTime()));

            // selectedPosition is an adapter position, so it counts the header; 0 never marks a
            // music row.
            if (selectedPosition == position && position != 0) {
                musicHolder.iconView.setImageResource(R.drawable.select_icon);
            } else {
                musicHolder.iconView.setImageResource(R.drawable.database_select_icon);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a music row. Any other type gets the header layout with a fixed height of
        // 74dp.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.library_music_item_view, null, true);
            return new MusicViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.library_header_view, null, true);
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 74F));
            itemView.setLayoutParams(p);
            return new HeaderViewHolder(itemView);
        }
    }

    /**
     * Only the first row is the header.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView authorView;
        private TextView durationView;

        MusicViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.library_music_select_icon);
            nameView = itemView.findViewById(R.id.music_name);
            authorView = itemView.findViewById(R.id.music_author);
            durationView = itemView.findViewById(R.id.music_duration);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

}
