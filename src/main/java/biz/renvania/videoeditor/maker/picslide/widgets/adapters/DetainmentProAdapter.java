/*
 * Shows a fixed set of images in square cells, with the cell count taken from the static
 * imagePaths table. Each cell's bitmap is read from the static bitmaps array at the same index, so
 * the two arrays share one length and order. That array starts with every slot null.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

public class DetainmentProAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Asset-relative paths; this class reads only the table's length.
     */
    private static String[] imagePaths = {
            "detainamentpro/img_vip_popup_01.webp",
            "detainamentpro/img_vip_popup_02.webp",
            "detainamentpro/img_vip_popup_03.webp",
            "detainamentpro/img_vip_popup_04.webp",
            "detainamentpro/img_vip_popup_05.webp",
            "detainamentpro/img_vip_popup_06.webp",
            "detainamentpro/img_vip_popup_07.webp",
            "detainamentpro/img_vip_popup_09.webp",
            "detainamentpro/img_vip_popup_09.webp",
    };
    /**
     * Shared by all instances, and index i belongs to imagePaths[i]. A slot left null binds as an
     * empty image.
     */
    private static Bitmap[] bitmaps = new Bitmap[imagePaths.length];

    private Context context;


    @Override
    public int getItemCount() {
        return imagePaths.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryHolder) {
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            // The position indexes bitmaps directly, so it must stay below imagePaths.length,
            // which getItemCount guarantees.
            galleryHolder.imageView.setImageBitmap(bitmaps[position]);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, 2131558491, null);
        return new GalleryHolder(view);
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            int dp270 = DensityUtil.dp2px(context, 270);
            // Three cells fit across 270dp: at density 3, 270dp is 810px, so each cell is 270px
            // square.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(dp270 / 3, dp270 / 3));
            imageView = itemView.findViewById(2131362622);

        }
    }
}
