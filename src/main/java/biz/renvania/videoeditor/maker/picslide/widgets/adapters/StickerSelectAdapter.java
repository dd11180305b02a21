/*
 * Shows the resources of a WBManager as a grid of framed images, one item per resource. Online
 * resources already saved locally are decoded from their file. For a missing file, bind starts a
 * download whose response posts a rebind of that item to mainHandler's thread, and the next bind
 * then finds the file. Each created holder is kept in holders so clearAll can free their images.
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

public class StickerSelectAdapter extends RecyclerView.Adapter<StickerSelectAdapter.SelectViewHolder> {

    private final boolean[] busy = { false };
    int itemSize;
    AdapterView.OnItemClickListener itemClickListener;
    private WBManager manager;
    private Context context;
    private List holders = new ArrayList();

    /**
     * Bound to the looper of the thread that builds the adapter; download callbacks post through
     * it so notifyItemChanged runs there rather than on the HTTP client's callback thread.
     */
    private final Handler mainHandler = new Handler(Looper.myLooper());

    public StickerSelectAdapter(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
        itemSize = DensityUtil.dip2px(context, 85);
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {
        public BorderImageView image;
        public View frame;
        public ImageView badge;
        public ImageView downloadIcon;

        public SelectViewHolder(View view) {
            super(view);
            frame = view.findViewById(R.id.FrameLayout1);
            image = (BorderImageView) view.findViewById(R.id.image);
            badge = (ImageView) view.findViewById(R.id.image_badge);
            downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        }
    }

    private void onItemClick(int pos, View v) {
        // Passes no parent view and uses the position as both position and id; reached only when a
        // listener was set at bind time.
        itemClickListener.onItemClick(null, v, pos, pos);
    }

    public void clearAll() {

        for (int i = 0; i < holders.size(); i++) {

            AssetBitmapUtil.releaseImageView(((SelectViewHolder)holders.get(i)).image);
        }
        holders.clear();
        // After this holders is null, so onCreateViewHolder must not run again; call it only when
        // the list is finished with.
        holders = null;

    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, final int position) {

        // Frees the recycled holder's old bitmap and resets the frame, which turns blue only once
        // an image is set below.
        AssetBitmapUtil.releaseImageView(holder.image);
        holder.frame.setBackground(context.getResources().getDrawable(R.drawable.frame));

        WBRes res = manager.getRes(position);
        holder.badge.setVisibility(View.GONE);

        if (res instanceof OnlineRes) {

            OnlineRes onlineRes = (OnlineRes) res;

            // A downloaded file is decoded straight from its path on each bind.
            if (onlineRes.isLocalFileExists()) {

                holder.downloadIcon.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(onlineRes.getLocalFilePath());

                holder.image.setImageBitmap(bitmap);

                holder.frame.setBackground(context.getResources().getDrawable(R.drawable.frame_blue));
            } else {

                holder.downloadIcon.setVisibility(View.VISIBLE);
                // Each bind of a resource still missing its file calls download; a failure changes
                // nothing, so the item keeps its download icon.
                onlineRes.download(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Any response, whatever its status, rebinds the position captured at bind
                        // time so the new file is picked up.
                        mainHandler.post(() -> notifyItem(position));
                    }

                    private void notifyItem(int pos) {
                        StickerSelectAdapter.this.notifyItemChanged(pos);
                    }
                });

            }

        } else {

            holder.downloadIcon.setVisibility(View.GONE);
            Bitmap bitmap = res.getIconBitmap();

            holder.image.setImageBitmap(bitmap);

            holder.frame.setBackground(context.getResources().getDrawable(R.drawable.frame_blue));

        }

        if (itemClickListener != null) {
            // Set only when a listener exists at bind time; items bound before
            // setOnItemClickListener get no click handler until they are rebound.
            holder.itemView.setOnClickListener((v) -> onItemClick(position, v));
        }
    }

    @Override
    public int getItemCount() {
        // A null manager gives an empty grid.
        return manager != null ? manager.getCount() : 0;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating against parent without attaching gives the item RecyclerView layout params
        // from its layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_sticker_select_item, parent, false);
        SelectViewHolder holder = new SelectViewHolder(view);
        holders.add(holder);
        return holder;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
