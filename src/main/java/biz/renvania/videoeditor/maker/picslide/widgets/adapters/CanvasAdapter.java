/*
 * Binds a public items list to a RecyclerView of image rows, and takes the item count directly
 * from the list's size. Binding hands each item to ReleaseHelper.release and attaches a click
 * listener with an empty body. setListener and CanvasListener carry no behaviour.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import helpers.ReleaseHelper;

import java.util.List;

/**
 * 画布数据适配器
 */
public class CanvasAdapter extends RecyclerView.Adapter<CanvasAdapter.ItemHolder> {


    private Context context;
    /**
     * Public, and read by getItemCount and onBindViewHolder, so it must be set before the
     * RecyclerView asks for a count.
     */
    public List items;

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, final int i) {

        final Object item = items.get(i);
        // The item at this position is passed to ReleaseHelper.release during binding; nothing
        // else here reads it.
        ReleaseHelper.release(item);
        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // binding ends once the click listener is set
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context and no parent view.
        View view = View.inflate(parent.getContext(), 2131558623, null);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        View layoutView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // Views are found by ids from two different R classes.
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(androidx.media.R.id.text);
            layoutView = itemView.findViewById(R.id.layout);
        }
    }


    public void setListener(CanvasListener listener) {

    }

    public interface CanvasListener {


    }
}
