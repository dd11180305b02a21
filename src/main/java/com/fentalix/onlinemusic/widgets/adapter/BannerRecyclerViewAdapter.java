/*
 * Shows the banner entries of one page as text rows in a RecyclerView. The holder inflates
 * banner_rv_item and sets the app font on its label. Each bind writes an entry's info into that
 * label, and a tap passes the entry's info and index to the listener set through
 * setBannerListener. The listener may be set before or after the rows are bound, because it is
 * read only when a tap happens.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MusicIconManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

import java.util.List;

/**
 * The categories of one banner page; a tap reports the category's name and index.
 */
public class BannerRecyclerViewAdapter extends RecyclerView.Adapter<BannerRecyclerViewAdapter.BannerHolder> {

    private final List<MusicIconManager.MusicBanner> banners;
    private BannerItemListener bannerListener;

    public BannerRecyclerViewAdapter(List<MusicIconManager.MusicBanner> banners) {
        this.banners = banners;
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_rv_item, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        // Each bind replaces the row's click listener, so a recycled holder reports the entry it
        // now shows, not the one it showed before.
        final MusicIconManager.MusicBanner banner = banners.get(position);
        holder.name.setText(banner.getInfo());
        holder.itemView.setOnClickListener(v -> {
            if (bannerListener != null) {
                bannerListener.onClickItem(banner.getInfo(), banner.getIndex());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return banners == null ? 0 : banners.size();
    }

    public void setBannerListener(BannerItemListener listener) {
        this.bannerListener = listener;
    }

    public interface BannerItemListener {
        void onClickItem(String info, int index);
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final TextView name;

        BannerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.banner_name);
            name.setTypeface(MusicSysConfig.TextFont);
        }
    }
}
