/*
 * Shows one square icon for each text style in a TextStyleManager and records which position was
 * tapped. Each item is a plain ImageView 45dp on a side with 9.5dp padding, which leaves 26dp for
 * the icon. The first item gets an extra 5.5dp left margin. A tap stores the position in a static
 * field and rebinds the old and the new item.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.resources.TextStyleManager;
import mobi.alriro.animtext.resources.TextStyleRes;
import mobi.alriro.lib.resource.WBRes;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class TextStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Static, so every adapter instance shares one selection, and it lasts beyond any single
     * adapter; it starts at 0.
     */
    private static int selectedPosition = 0;    //显示被选中的位置


    /**
     * Every holder that onCreateViewHolder creates is appended here.
     */
    private List holders;

    private TextStyleManager styleManager;
    private Context context;

    public TextStyleAdapter(Context context, TextStyleManager styleManager)
    {
        this.context = context;
        this.styleManager = styleManager;
        holders = new ArrayList();
    }

    private void onItemClick(int position, RecyclerView.ViewHolder itemHolder, View v)
    {
        setSelectedPosition(position);
    }

    public void setSelectedPosition(int pos)
    {
        // Both the new and the old rows are rebound. For example, moving from 0 to 3 notifies item
        // 3 and then item 0; choosing the same position notifies it twice.
        int pre = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(pre);
    }


    @Override
    public int getItemCount()
    {
        return styleManager.getCount();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        ImageViewHolder vh = (ImageViewHolder) holder;

        AssetBitmapUtil.recycleImageView(vh.iconView);

        // The cast throws ClassCastException if the manager returns anything other than a
        // TextStyleRes.
        WBRes item = (TextStyleRes) styleManager.getRes(position);

        //iconView显示图片的方式
        vh.iconView.setImageBitmap(item.getIconBitmap());
        vh.iconView.setTag(item);
        vh.iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // position is captured when the item is bound, so the click reports the item's
                // index as of that bind.
                onItemClick(position, holder, view);
            }
        });

        int padding = DensityUtil.dp2px(context, 9.5f);
        int width = DensityUtil.dp2px(context, 45f);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, width);
        // Holders are reused, so the margin is reset to 0 for the other items; otherwise a
        // recycled first item would keep its margin.
        if (position == 0)
        {
            layoutParams.leftMargin = DensityUtil.dp2px(context, 5.5f);
        } else
        {
            layoutParams.leftMargin = 0;
        }
        vh.iconView.setLayoutParams(layoutParams);
        vh.iconView.setPadding(padding, padding, padding, padding);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
    {

        // The second argument is really the view type; it is ignored because there is only one
        // kind of item.
        ImageViewHolder imageViewHolder = new ImageViewHolder(new ImageView(context));
        holders.add(imageViewHolder);

        return imageViewHolder;
    }

    /**
     * ImageView 的Hodler类
     */
    class ImageViewHolder extends RecyclerView.ViewHolder
    {

        ImageView iconView;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            this.iconView = (ImageView) itemView;
        }
    }


}
