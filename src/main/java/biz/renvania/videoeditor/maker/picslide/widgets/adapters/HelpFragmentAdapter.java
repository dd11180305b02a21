/*
 * Shows a list of collapsible items, where tapping a row's toggle area shows or hides its expand
 * section and flips the arrow's selected state. Expanded state is kept by adapter position in
 * expandedPositions, so a recycled holder shows the state of its new row rather than its old one.
 * refresh swaps in a new list and collapses everything.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HelpFragmentAdapter extends RecyclerView.Adapter<HelpFragmentAdapter.FragmentItemViewHolder> {

    private List items = new ArrayList();

    /**
     * Holds the adapter positions currently expanded; it is cleared on refresh because the
     * positions refer to the old list.
     */
    private final Set<Integer> expandedPositions = new HashSet<>();

    class FragmentItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout toggleLayout;
        LinearLayout expandLayout;
        TextView titleText;
        TextView contentText;
        ImageView arrowIcon;

        public FragmentItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            toggleLayout = itemView.findViewById(R.id.toggle_layout);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            titleText = itemView.findViewById(R.id.title_text);
            contentText = itemView.findViewById(R.id.content_text);
            arrowIcon = itemView.findViewById(R.id.arrow_icon);
        }
    }

    /**
     * Flips the expanded state shown in the holder's views. The adapter records the state per
     * position and restores it on every bind.
     */
    private static void toggleExpand(FragmentItemViewHolder holder, View v) {
        if (holder.expandLayout.getVisibility() == View.VISIBLE) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setSelected(false);
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setSelected(true);
        }
    }

    @Override
    public FragmentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_help_fragment_item_view, parent, false);
        FragmentItemViewHolder holder = new FragmentItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FragmentItemViewHolder holder, int position) {
        // The state is restored from the set on each bind, since the holder may last have been
        // toggled for a different position.
        boolean isExpanded = expandedPositions.contains(position);
        holder.expandLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.arrowIcon.setSelected(isExpanded);
        holder.toggleLayout.setOnClickListener(v -> {
            // The views are flipped first, and their new visibility then decides whether the
            // position is added or removed.
            toggleExpand(holder, v);
            // The live adapter position is read at tap time instead of the bound one, so taps
            // after inserts or moves record the right row.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                // With no position, for example while the item is being removed, the views still
                // flip but no state is recorded.
                return;
            }
            if (holder.expandLayout.getVisibility() == View.VISIBLE) {
                expandedPositions.add(pos);
            } else {
                expandedPositions.remove(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh(List items) {
        this.items = items;
        // Positions from the old list would wrongly expand rows of the new one.
        expandedPositions.clear();
        notifyDataSetChanged();
    }
}
