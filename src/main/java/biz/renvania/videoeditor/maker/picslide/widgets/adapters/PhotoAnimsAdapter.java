/*
 * Lists the photo animation resources held by a PhotoAnimManager, one icon per item, reading the
 * count and each resource from the manager by position. Binding frees the previous bitmap and
 * draws the selected icon variant for selectedPos. It also tags the item view with its resource
 * and shows a badge when the resource has a purchase material.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.PhotoAnimManager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.VideoAnimRes;

import bitmap.AssetBitmapUtil;

public class PhotoAnimsAdapter extends RecyclerView.Adapter {
    private Context context;
    private PhotoAnimManager animManager;

    /**
     * Used for both width and height of every item's layout params, so items wrap their content.
     */
    private int itemSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Index drawn with the resource's selected icon; starts at the first item.
     */
    private int selectedPos = 0;

    /**
     * Each created holder is appended and kept for the adapter's lifetime.
     */
    private List holders = new ArrayList();

    public interface AnimCallback{

    }

    class AnimHolder extends RecyclerView.ViewHolder{
        private ImageView iconView;
        private LinearLayout container;
        private ImageView buyIcon;

        public AnimHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_image);
            container = itemView.findViewById(R.id.item_container);
            buyIcon = itemView.findViewById(R.id.buy_icon);
        }
    }

    public PhotoAnimsAdapter(Context context , PhotoAnimManager objectManager){
        this.context = context;
        this.animManager = objectManager;

    }

    private void onAnimClick(int pos, int oriPos, final VideoAnimRes videoAnimRes,  View v){
    }

    @Override
    public int getItemCount() {
        return animManager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final int iconPos = i;
        final AnimHolder animHolder = (AnimHolder) holder;
        // Frees the recycled holder's old bitmap before a new one is set.
        AssetBitmapUtil.releaseImageView(animHolder.iconView);
        VideoAnimRes videoAnimRes = animManager.getRes(i);

        if(selectedPos == i){
            animHolder.iconView.setImageBitmap(videoAnimRes.getSelectedIcon());
        }else{
            animHolder.iconView.setImageBitmap(videoAnimRes.getIconBitmap());
        }
        // The tag lets code holding only the view find its resource.
        animHolder.itemView.setTag(videoAnimRes);


        animHolder.container.removeAllViews();

        // The bound index is passed as both pos and oriPos.
        animHolder.itemView.setOnClickListener((v)->onAnimClick(iconPos,iconPos,videoAnimRes,v));

        // A purchase material switches the badge on, with the look icon when isLook is true and
        // the download icon otherwise; INVISIBLE keeps the badge's space when there is none.
        if(videoAnimRes.getBuyMaterial()!=null){
            animHolder.buyIcon.setVisibility(View.VISIBLE);
            if(videoAnimRes.getBuyMaterial().isLook()){
                animHolder.buyIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.new_look));
            }else{
                animHolder.buyIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.new_download));
            }
        }else{
            animHolder.buyIcon.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so layout params are set explicitly just below.
        View view = inflater.inflate(R.layout.view_anim_item,null,true);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(params);

        AnimHolder holder = new AnimHolder(view);
        holders.add(holder);
        return holder;
    }
}
