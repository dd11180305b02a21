/*
 * Adapter for the texture gallery: it lists the texture icons held by the shared
 * TextTextureManager, one 35dp square BorderImageView per entry, and recycles item views through a
 * ViewHolder stored in each view's tag.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.resource.manager.TextTextureManager;
import mobi.alriro.lib.view.image.BorderImageView;

import util.DensityUtil;

/**
 * 文本属性-颜色
 *  纹理adapter
 */
public class NewTextColorAdapter extends BaseAdapter {
    private TextTextureManager manager = null;
    private Context context;
    public NewTextColorAdapter(Context context) {
        // The item count and the bitmaps both come from this manager instance, so the gallery
        // reflects whatever textures it holds when it asks.
        manager = TextTextureManager.getInstance(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by position; callers get the texture through the manager, not
        // from here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new item view is inflated only when no recycled view is given; otherwise the holder
        // stored in its tag is reused.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_text_color, parent, false);
            holder = new ViewHolder();
            holder.imageView = (BorderImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against positions at or past the manager's current count; for those the recycled
        // view is returned unchanged.
        if(position<manager.getCount()){
            Bitmap iconBitmap = ((TextureRes) manager.getRes(position)).getIconBitmap();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context,35), DensityUtil.dpToPx(context,35));
            holder.imageView.setLayoutParams(layoutParams);
            holder.imageView.setImageBitmap(iconBitmap);
        }
        return convertView;
    }


    class ViewHolder {
        BorderImageView imageView;
    }
}
