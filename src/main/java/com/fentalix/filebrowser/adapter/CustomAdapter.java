/*
 * Shows a list of file items in a RecyclerView and lets the user narrow it by typing part of a
 * file name. It keeps two lists: the full one it was given and the visible one that rows are bound
 * from. Both start as the same list object, and the filter swaps the visible one on each query.
 * Each row stores its position as a view tag, so a click can find its item in the visible list.
 * For the fast-scroll bubble, the adapter gives each row the first letter of its file name.
 */
package com.fentalix.filebrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.filebrowser.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import font.FontHolder;
import model.FileItem;

/**
 * 文件adapter
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable, FastScrollRecyclerView.SectionedAdapter {

    private Context context;
    private OnItemClickListener itemClickListener;

    /**
     * Unfiltered source list. Each query is matched against this list, so one search never narrows
     * the result of an earlier one.
     */
    private List allItems;
    /**
     * The list rows are bound and counted from. It is replaced in publishResults, so it may hold a
     * different object than allItems after filtering.
     */
    private List visibleItems;
    /**
     * Created lazily by getFilter and then reused for every query on this adapter.
     */
    private NameFilter filter;

    public CustomAdapter(List itemsList, Context context) {
        this.allItems = itemsList;
        this.visibleItems = itemsList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        FileItem item = (FileItem) visibleItems.get(holder.getAdapterPosition());

        // Holders are recycled, but the click listener is created only once per holder. Storing
        // the current position as a tag lets that listener find the item shown right now.
        holder.folderLayout.setTag(R.id.tag_first_id, position);

        holder.iconView.setImageResource(item.getIconResource());

        holder.modifiedInfoView.setText(((FileItem) visibleItems.get(holder.getAdapterPosition())).getModifiedInfo());
        holder.filenameView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    // android sections to show when user scrolls
    @Override
    public String getSectionName(int position) {
        // Section label for the fast scroller, taken from the first character in upper case:
        // "notes.txt" gives "N".
        return Character.toString(((FileItem) visibleItems.get(position)).getFile().getName().charAt(0))
                .toUpperCase();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView filenameView;
        public TextView modifiedInfoView;
        public ImageView iconView;
        public View folderLayout;

        public MyViewHolder(final View itemView) {
            super(itemView);
            filenameView = (TextView) itemView.findViewById(R.id.filename);
            modifiedInfoView = (TextView) itemView.findViewById(R.id.filemodifiedinfo);
            iconView = (ImageView) itemView.findViewById(R.id.file_icon);
            folderLayout = itemView.findViewById(R.id.layout_folder);

            folderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag set during binding and looks up visibleItems at click time, so
                    // the item matches the filtered list as it stands now.
                    int index = (Integer) v.getTag(R.id.tag_first_id);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick((FileItem) visibleItems.get(index), index);
                    }
                }
            });

            // Runs once per holder; rebinding a recycled holder keeps the typeface already
            // applied.
            applyTypeface(R.id.filename, R.id.filemodifiedinfo);
        }

        /**
         * Does nothing when no shared font is set, so the layout's own typeface stays.
         */
        private void applyTypeface(int... ids) {
            if (FontHolder.font != null) {
                for (int id : ids) {
                    TextView textView = (TextView) itemView.findViewById(id);
                    textView.setTypeface(FontHolder.font);
                }
            }
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query gives back the full list object itself, which undoes any
            // earlier filtering.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<FileItem> tempList = new ArrayList<>();
                for (FileItem item : (List<FileItem>) allItems) {
                    // Case-insensitive substring match on the file name: the query "Doc" matches
                    // "my_docs.pdf".
                    if (item.getFile().getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(item);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = allItems.size();
                filterResults.values = allItems;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread. The whole visible list is replaced, so
            // every row is redrawn, not just the rows that changed.
            visibleItems = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    /**
     * Callback for row clicks; it gets the item and its position in the filtered list.
     */
    public interface OnItemClickListener {
        void onItemClick(FileItem item, int position);
    }
}
