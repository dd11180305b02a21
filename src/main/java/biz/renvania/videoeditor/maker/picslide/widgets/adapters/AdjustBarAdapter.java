/*
 * Drives the option bar of the adjust screen. Each row shows an AdjustBean's name and icon, and
 * the row at selectedIndex is drawn in the highlight colour with its selected icon. Tapping a row
 * moves the selection there, redraws every row, then reports the bean to the AdjustSelectListener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AdjustBean;

import com.fentalix.onlinemusic.R;

import java.util.List;

/**
 * 【调节界面】选项的适配器
 *
 */
public class AdjustBarAdapter extends RecyclerView.Adapter<AdjustBarAdapter.AdjustBarHolder> {

    //当前选中的index
    private int selectedIndex = 0;
    private List items;
    private Context context;
    private AdjustSelectListener selectListener;

    public AdjustBarAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustBarHolder holder, final int position) {
        // Each element is cast to AdjustBean, so the list must hold only that type.
        final AdjustBean adjustBean = (AdjustBean) items.get(position);
        holder.title.setText(adjustBean.getName());

        // Exactly one row matches; selection starts at 0, so the first option is highlighted
        // before any tap.
        if (position == selectedIndex) {
            holder.title.setTextColor(Color.parseColor("#10ffe7"));
            holder.icon.setImageResource(adjustBean.getSelectResourceId());

        } else {
            holder.title.setTextColor(Color.parseColor("#E0E0E0"));
            holder.icon.setImageResource(adjustBean.getResourceId());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. It stays current because
                // notifyDataSetChanged rebinds every row with a fresh listener.
                selectedIndex = position;
                notifyDataSetChanged();
                // There is no null check here, so setSelectListener must be called before the
                // first tap. The bean is reported after the redraw is requested.
                selectListener.onAdjustSelected(adjustBean);
            }
        });
    }


    @NonNull
    @Override
    public AdjustBarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_select_adjust_bar, parent, false);
        return new AdjustBarHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (items != null && items.size() > 0) {
            return items.size();

        }
        return 0;
    }

    public void setSelectListener(AdjustSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public static class AdjustBarHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;

        public AdjustBarHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            // Every title uses the application-wide font held in PicSlideApplication.TextFont.
            title.setTypeface(PicSlideApplication.TextFont);
        }
    }

    public interface AdjustSelectListener {
        void onAdjustSelected(AdjustBean adjustBean);
    }


}
