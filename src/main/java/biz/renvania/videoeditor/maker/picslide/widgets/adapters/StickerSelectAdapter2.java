/*
 * Shows one sticker thumbnail per resource index from a WBManager in a RecyclerView, and takes the
 * row count from that manager. Each bind shows one of three things: the decoded local file of a
 * downloaded online resource, the icon bitmap of any other resource, or a download indicator. In
 * the last case it also starts a download whose response rebinds that row on the handler's thread.
 * Taps are forwarded to an AdapterView.OnItemClickListener. Every created holder is kept so
 * clearAll can release their images.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.view.image.BorderImageView;

import util.DensityUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import bitmap.AssetBitmapUtil;

/**
 * 贴纸选择适配器
 */
public class StickerSelectAdapter2 extends RecyclerView.Adapter<StickerSelectAdapter2.SelectViewHolder> {

    private Context context;

    /**
     * Source of both the item count and the resource shown at each position.
     */
    private WBManager manager;

    AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Holds every holder ever created, not just bound ones, so clearAll reaches all image views.
     */
    private List holders = new ArrayList();

    private final boolean[] flags = new boolean[]{false};

    /**
     * Bound to the constructing thread's looper, so the adapter must be built on the main thread
     * for posted rebinds to touch views safely.
     */
    private final Handler mainHandler = new Handler(Looper.myLooper());

    int itemWidth;

    public StickerSelectAdapter2(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
        // A sixth of the screen width, e.g. 1080 px gives 180 px.
        itemWidth=DensityUtil.getScreenWidth(context)/6;
    }


    private void performItemClick(int position, View view) {

        // No AdapterView exists here, so null is passed and the position doubles as the id.
        onItemClickListener.onItemClick(null, view, position, position);


    }

    /**
     * Call only when the adapter is finished: the list is nulled afterwards, so no holder may be
     * created after this.
     */
    public void clearAll() {
        for (int i = 0; i < holders.size(); i++) {
            AssetBitmapUtil.recycle(((SelectViewHolder) holders.get(i)).image);
        }
        holders.clear();
        holders = null;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_select, parent, false);
        SelectViewHolder viewHolder = new SelectViewHolder(view);
        holders.add(viewHolder);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {

        // Holders are reused, so the previous row's image is released before a new one is set.
        AssetBitmapUtil.recycle(holder.image);
        // Placeholder pattern; switched to the _bg variant only once an image is actually shown.
        holder.frameLayout.setBackground(context.getResources().getDrawable(R.drawable.sticker_pattern));

        final WBRes wbRes = manager.getRes(position);

        holder.statusIcon.setVisibility(View.GONE);
        if (wbRes instanceof OnlineRes) {
            OnlineRes onlineRes = (OnlineRes) wbRes;
            if (onlineRes.isLocalFileExists()) {
           holder.downloadIcon.setVisibility(View.GONE);
           Bitmap bitmap =    BitmapFactory.decodeFile(((OnlineRes) wbRes).getLocalFilePath());

           holder.image.setImageBitmap(bitmap);


            holder.frameLayout.setBackground(context.getResources().getDrawable(R.drawable.sticker_pattern_bg));
            } else {
                // The indicator stays visible on failure, since onFailure does nothing.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                //下载完成后刷新该项
                onlineRes.download(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // OkHttp calls back off the main thread, so the rebind is posted; the
                        // rebind then finds the local file.
                        mainHandler.post(() -> notifyItemChanged(position));
                    }
                });
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            Bitmap bitmap = wbRes.getIconBitmap();
            holder.image.setImageBitmap(bitmap);
            holder.frameLayout.setBackground(context.getResources().getDrawable(R.drawable.sticker_pattern_bg));



        }

        // Only rows bound after a listener is set get a click handler.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(view -> performItemClick(position, view));
        }

    }

    @Override
    public int getItemCount() {
        // A null manager yields an empty list.
        if (manager != null) {
            return manager.getCount();
        } else {
            return 0;
        }
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {


        public BorderImageView image;

        public ImageView statusIcon;

        public ImageView downloadIcon;

        public View frameLayout;

        public SelectViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.FrameLayout1);
            image = (BorderImageView) itemView.findViewById(R.id.material_view_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.material_status_download);
            // This view is the download progress indicator; statusIcon is always hidden during
            // binding.
            downloadIcon = (ImageView) itemView.findViewById(R.id.material_status_download_progress_bar);
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
