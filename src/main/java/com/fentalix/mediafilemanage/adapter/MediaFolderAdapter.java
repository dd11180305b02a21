/*
 * Lists media folders with their video or image count and marks the selected folder with a dot.
 * The selected index lives in two static fields, one for video mode and one for image mode. Every
 * instance in the same mode therefore shares it, and it outlives any single adapter. Tapping a row
 * stores its index for the adapter's mode, passes the folder to the listener and redraws every
 * row. selectFolder sets the index from a folder path instead.
 */
package com.fentalix.mediafilemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;

import java.util.List;

public class MediaFolderAdapter extends RecyclerView.Adapter<MediaFolderAdapter.MediaHolder> {

    private Context context;

    private boolean isVideo;

    private List<MediaFolderBean> folders;

    private OnMediaFolderListener onMediaFolderListener;

    /**
     * This static field and aSelectPosition hold indices into whatever list is current. Replacing
     * folders through setFolders leaves them unchanged.
     */
    public static int vSelectPosition = 0;

    public static int aSelectPosition = 0;

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A null list returns without changes. An empty path resets the index to 0 without redrawing.
     * For a non-empty path the last matching index wins; if nothing matches, the index stays as it
     * was but rows still redraw.
     */
    public void selectFolder(String folder) {
        if (folders == null) {
            return;
        }
        if (TextUtils.isEmpty(folder)) {
            if (isVideo()) {
                vSelectPosition = 0;
            } else {
                aSelectPosition = 0;
            }
        } else {
            for (int i = 0; i < folders.size(); i++){
                if (TextUtils.equals(folder,folders.get(i).getPath())) {
                    if (isVideo()) {
                        vSelectPosition = i;
                    } else {
                        aSelectPosition = i;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public boolean isVideo() {
        return isVideo;
    }

    public List<MediaFolderBean> getFolders() {
        return folders;
    }

    public void setFolders(List<MediaFolderBean> folders) {
        this.folders = folders;
    }

    public MediaFolderAdapter(Context context, List<MediaFolderBean> folders, boolean isVideo) {
        this.context = context;
        this.folders = folders;
        this.isVideo = isVideo;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_folder, parent, false);
        return new MediaHolder(view);
    }

    /**
     * Ids are just positions, so they change whenever the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectPosition() {
        return isVideo ? vSelectPosition : aSelectPosition;
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        holder.itemView.setTag(R.id.tag_first_id, position);
        holder.tvName.setText(folders.get(position).getName());

        if (isVideo) {
            // Shows the count for the adapter's mode, for example "( 12 )".
            holder.tvNumber.setText("( " + folders.get(position).getVideoNumber() + " )");
        } else {
            holder.tvNumber.setText("( " + folders.get(position).getImageNumber() + " )");
        }

        int check = isVideo ? vSelectPosition : aSelectPosition;

        // Rows are redrawn on selection changes so this dot moves; without a full refresh the old
        // row would keep its dot.
        holder.vDot.setVisibility(check == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Requires folders to be non-null, unlike selectFolder, which guards against null.
        return folders.size();
    }

    public OnMediaFolderListener getOnMediaFolderListener() {
        return onMediaFolderListener;
    }

    public void setOnMediaFolderListener(OnMediaFolderListener onMediaFolderListener) {
        this.onMediaFolderListener = onMediaFolderListener;
    }

    public interface OnMediaFolderListener {
        void onItemClick(View view, MediaFolderBean folder);
    }

    public class MediaHolder extends RecyclerView.ViewHolder {

        public TextView tvName;

        public TextView tvNumber;

        public View vDot;

        public MediaHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_folder_name);
            tvNumber = itemView.findViewById(R.id.tv_folder_number);
            vDot = itemView.findViewById(R.id.v_dot);

            if (MediaFileConfig.IS_MY_MOVIE_STYLE) {
                tvName.setTextSize(15);
                tvName.setTypeface(MediaFileConfig.TextFont);
                tvNumber.setTypeface(MediaFileConfig.TextFont);
            } else {
                tvName.setTypeface(MediaFileConfig.ThemeFont);
                tvNumber.setTypeface(MediaFileConfig.ThemeFont);
            }

            // When the package name contains "picslide", the dot keeps its drawable from the
            // layout and is not tinted with the accent color.
            if (!context.getApplicationContext().getPackageName().contains("picslide")) {
                int colorF3 = Color.parseColor("#" + MediaFileConfig.COLOR);
                GradientDrawable redDot = (GradientDrawable)context.getResources().getDrawable(R.drawable.bg_red_dot);
                redDot.setColor(colorF3);
                vDot.setBackground(redDot);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag set in onBindViewHolder. It is stored
                    // before the listener runs, so getSelectPosition already returns the new row
                    // inside the callback.
                    int pos = (int) v.getTag(R.id.tag_first_id);
                    if (isVideo()) {
                        vSelectPosition = pos;
                    } else {
                        aSelectPosition = pos;
                    }
                    if (onMediaFolderListener != null) {
                        onMediaFolderListener.onItemClick(v, folders.get(pos));
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

}
