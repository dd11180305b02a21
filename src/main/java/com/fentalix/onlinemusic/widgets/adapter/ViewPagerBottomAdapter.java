/*
 * Supplies RecyclerView rows for a list of strings, one row per entry, using the banner_rv_item
 * layout. Binding sets nothing, so each row shows only the inflated layout. refresh appends to the
 * list instead of replacing it.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the adapter shows no rows until refresh is called.
     */
    private List<String> list = new ArrayList<>();

    public ViewPagerBottomAdapter() {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_rv_item, parent, false);
        // The holder type depends on whether the list has entries at the moment the holder is
        // created.
        if (list.size() != 0) {
            return new ViewHolder(inflate);
        } else {
            return new ViewPagerBottomAdapter.placeViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Entries are added after the existing ones, so calling refresh twice with the same list
     * doubles the rows.
     */
    public void refresh(List<String> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class placeViewHolder extends RecyclerView.ViewHolder {
        public placeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
