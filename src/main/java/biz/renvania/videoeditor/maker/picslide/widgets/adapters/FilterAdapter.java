/*
 * Lists filters from the FilterItemMananger singleton, with a check image and a highlighted name
 * on the selected row. The selection is held in a static field shared by every FilterAdapter
 * instance and starts at 0. A tap only moves that selection and rebinds the old and new rows.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.FilterItemMananger;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;

import bitmap.AssetBitmapUtil;

/**
 * 滤镜适配器
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List holders = new ArrayList();

    /**
     * Static, so a selection made in one adapter carries over to any other FilterAdapter; the
     * default of 0 selects the first filter.
     */
    private static int selectedPos;
    private FilterItemMananger filterManager;

    public FilterAdapter(Context context) {
        this.context = context;
        filterManager = FilterItemMananger.getInstance(context);
    }

    /**
     * 设置选择监听器
     *
     * @param listener 选择监听器
     */
    public void setListener(OnFilterSelectListener listener) {
    }

    /**
     * Stores the position and rebinds the new and old rows without calling any listener; when both
     * are the same, that row is notified twice.
     */
    public void setSelected(int position) {
        int oldPos = selectedPos;
        selectedPos = position;
        notifyItemChanged(selectedPos);
        notifyItemChanged(oldPos);
    }

    @Override
    public int getItemCount() {
        return filterManager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        FilterHolder holder = (FilterHolder) viewHolder;
        // The reused holder's image view goes to AssetBitmapUtil.recycle before the new icon is
        // set.
        AssetBitmapUtil.recycle(holder.imageView);

        // Each entry from the manager is cast to FilterRes, so it must be one.
        final FilterRes res = (FilterRes) filterManager.getRes(position);
        holder.imageView.setImageBitmap(res.getIconBitmap());
        holder.nameText.setText(res.getName());
        holder.nameText.setTypeface(PicSlideApplication.TextFont);

        holder.itemView.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only updates the selection; no callback reports the chosen filter.
                setSelected(position);
            }
        });

        // The selected row shows the check and a highlighted name; the others hide the check but
        // keep its space and use a grey name.
        if (selectedPos == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#FFCD00"));
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#7F7F7F"));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with the parent's context but not attached to it.
        View v = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131558645, null, true);
        FilterHolder holder = new FilterHolder(v);
        holders.add(holder);
        return holder;
    }


    public interface OnFilterSelectListener {
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView checkImage;
        private FrameLayout frameView;
        private TextView nameText;


        public FilterHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131362360);
            checkImage = itemView.findViewById(2131362366);
            frameView = itemView.findViewById(2131362361);
            nameText = itemView.findViewById(2131362362);
            nameText.setTypeface(PicSlideApplication.TextFont);
        }
    }


}
