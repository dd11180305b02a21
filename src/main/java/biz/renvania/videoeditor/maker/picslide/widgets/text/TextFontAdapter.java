/*
 * Feeds a RecyclerView with one tile per typeface from InstaTextView's font list, each tile
 * showing the app name rendered in that typeface. A tap first reports the position to the
 * ItemClickListener and then moves the selection mark. Only the old and new tiles are rebound when
 * the mark moves.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import biz.renvania.videoeditor.maker.picslide.R;

import mobi.alriro.lib.instatextview.textview.AppNames;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

import util.DensityUtil;

/**
 * 字体adapter
 */
public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.Holder> {

    public interface ItemClickListener {

        /**
         * item 点击
         */
        void onClickItem(int position);
    }

    private ItemClickListener itemClickListener;
    /**
     * Position whose selection mark is visible; starts at the first font.
     */
    private int selectedPos = 0;
    /**
     * -1 keeps the text size from the item layout.
     */
    private float textSize = -1;//文字size

    private List fonts;//字体
    private int pendingPos = -1;

    private Context context;
    private String appName;

    /**
     * 构造函数
     */
    public TextFontAdapter(Context context) {
        this.context = context;
        fonts = InstaTextView.getTfList();//获取字体列表
        appName = AppNames.getAppName(context.getPackageName());
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        // Text, typeface and click handling are bound only while the position is inside the font
        // list.
        if (fonts.size() > position) {
            holder.nameText.setText(appName);
            holder.nameText.setTypeface((Typeface) fonts.get(position));
            // The click handler reads the position back from the tag at click time, so a recycled
            // view reports the position it was last bound to.
            holder.nameText.setTag(position);
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();

                    if (null != itemClickListener) {
                        itemClickListener.onClickItem(pos);
                    }

                    // The listener has already been notified by the time the mark moves.
                    setSelection(pos);
                }
            });
        }

        if (selectedPos == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        int padding16 = DensityUtil.dpToPx(context, 16f);//16dp
        int padding8 = padding16 / 2;//间距是上下左右,
        
        // Layout params are rebuilt on every bind because onCreateViewHolder inflates without a
        // parent, so the XML root's params are not kept; each tile is 58dp tall.
        ViewGroup.MarginLayoutParams recyclerViewItemParam = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 58));

        // odd positions (left column) get the wide margin on the left, even ones on the right
        int current = position + 1;
        // At density 2, padding16 is 32px and padding8 is 16px: position 0 gets left 32 and right
        // 16, and position 1 gets left 16 and right 32.
        if (0 != (current) % 2) {
            recyclerViewItemParam.setMargins(padding16, padding8, padding8, padding8);
        } else {
            recyclerViewItemParam.setMargins(padding8, padding8, padding16, padding8);
        }
        holder.itemView.setLayoutParams(recyclerViewItemParam);


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new Holder(mInflater.inflate(R.layout.text_item_style_editor_item, null));
    }


    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * 设置item 点击事件
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 选中某个位置
     */
    public void setSelection(int position) {
        // Both the old and new positions are rebound so the previous mark hides and the new one
        // shows; choosing the current position again rebinds it twice.
        int pre = selectedPos;
        selectedPos = position;
        notifyItemChanged(pre);
        notifyItemChanged(selectedPos);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    public class Holder extends RecyclerView.ViewHolder {


        public TextView nameText;//字体name
        public View selectedMark;//选中标志

        public Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.video_text_style_editor_item_text_view);

            // Applied only if a size other than -1 is set before the holder is created; existing
            // holders keep their size.
            if (textSize != -1) nameText.setTextSize(textSize);

            selectedMark = itemView.findViewById(R.id.video_text_style_editor_item_selected);

        }
    }


}
