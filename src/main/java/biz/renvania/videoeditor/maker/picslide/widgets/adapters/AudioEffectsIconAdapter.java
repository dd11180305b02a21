/*
 * A tab-strip adapter that lists the audio-effect group names from the AudioEffectMenuManager
 * singleton, copied once in the constructor. The row at selectedIndex gets a lighter title and a
 * visible indicator; the other rows are grey with the indicator gone. A tap moves the selection
 * through setSelectedIndex and then reports the position to the IconClickListener. Because
 * setSelectedIndex is public, outside code can move the highlight too.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectGroupRes;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectMenuManager;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectsIconAdapter extends RecyclerView.Adapter<AudioEffectsIconAdapter.AudioEffectsIcon> {
    private Context context;
    private List groups;
    private IconClickListener listener;
    private int selectedIndex = 0;

    public AudioEffectsIconAdapter(Context context) {
        this.context = context;
        groups = new ArrayList();
        AudioEffectMenuManager audioEffectMenuManager = AudioEffectMenuManager.getInstance(context);
        int count = audioEffectMenuManager.getCount();
        // The groups are copied as a snapshot, so later changes to the manager do not appear in
        // this adapter.
        for (int i = 0; i < count; i++) {
            AudioEffectGroupRes audioEffectGroupRes = (AudioEffectGroupRes) audioEffectMenuManager.getRes(i);
            groups.add(audioEffectGroupRes);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AudioEffectsIcon holder, final int position) {
        AudioEffectGroupRes groupRes = (AudioEffectGroupRes) groups.get(position);
        holder.title.setText(groupRes.getName());
        // Selection starts at 0, so the first group is highlighted before any tap.
        if (position == selectedIndex) {
            holder.title.setTextColor(Color.parseColor("#E0E0E0"));

            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(Color.parseColor("#8F8F8F"));

            holder.indicator.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(position);
                // There is no null check here, so setIconClickListener must be called before the
                // first tap.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public AudioEffectsIcon onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_effects_group_item, parent, false);
        return new AudioEffectsIcon(view);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (groups != null && groups.size() > 0) {
            return groups.size();
        } else {
            return 0;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row is rebound, because both the previously and the newly highlighted rows change.
        notifyDataSetChanged();
    }

    public void setIconClickListener(IconClickListener listener) {
        this.listener = listener;
    }

    public interface IconClickListener {
        void onItemClick(int position);
    }

    public static class AudioEffectsIcon extends RecyclerView.ViewHolder {
        TextView title;
        View indicator;

        public AudioEffectsIcon(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            indicator = itemView.findViewById(R.id.view_indicator);
            title.setTypeface(PicSlideApplication.TextFont);
        }
    }
}
