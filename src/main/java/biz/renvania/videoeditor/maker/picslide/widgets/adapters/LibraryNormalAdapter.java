/*
 * Lists music resources from a MusicManager, one row per entry with no header, so adapter
 * positions match manager indices directly. Each row shows name, author and formatted duration.
 * The row at selectedPosition gets the selected icon, and every other row gets the unselected
 * icon.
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
import biz.renvania.videoeditor.maker.picslide.resources.MusicManager;

import java.text.SimpleDateFormat;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class LibraryNormalAdapter extends RecyclerView.Adapter<LibraryNormalAdapter.NormalMusicViewHolder> {

    private MusicManager musicManager;
    private Context context;
    private int selectedPosition;
    private SimpleDateFormat durationFormat;

    public interface NormalItemListener {
    }

    @Override
    public void onBindViewHolder(@NonNull final NormalMusicViewHolder holder, final int position) {
        // getRes returns a general type, so it is cast to MusicRes; a non-music entry would throw
        // ClassCastException here.
        MusicRes musicRes = (MusicRes) musicManager.getRes(position);
        holder.nameView.setText(musicRes.getMusicName());
        holder.authorView.setText(musicRes.getMusicAuthor());
        holder.durationView.setText(durationFormat.format(musicRes.getMusicTotalTime()));

        if (selectedPosition == position) {
            holder.iconView.setImageResource(R.drawable.select_icon);
        } else {
            holder.iconView.setImageResource(R.drawable.database_select_icon);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @NonNull
    @Override
    public NormalMusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.library_music_item_view, null, true);
        return new NormalMusicViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Shows no rows until a manager is present.
        return musicManager == null ? 0 : musicManager.getCount();
    }

    class NormalMusicViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView authorView;
        private TextView durationView;

        NormalMusicViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.library_music_select_icon);
            nameView = itemView.findViewById(R.id.music_name);
            authorView = itemView.findViewById(R.id.music_author);
            durationView = itemView.findViewById(R.id.music_duration);
        }

    }

}
