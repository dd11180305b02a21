/*
 * Shows a grid of media items from mediaBeanList as square thumbnail cells and downloads an item's
 * file when it is tapped and missing locally. onBindViewHolder draws a cell from its item: Glide
 * thumbnail, imported label, a two-digit selection number taken from
 * SelectMediaAdapter.videoManageSelect, a download mark when no local file exists and a loading
 * animation while the item's downLoading flag is set. A tap on a cell whose file exists goes to
 * the fragment listener; otherwise download() writes the response to path + ".tmp", renames it to
 * the path, then clears the flag and redraws the row on the UI thread. Every holder created is
 * kept in mediaHolderList so hideAllIconImage and destroyViewHolder can reach them. The context
 * must be an Activity, because the download callbacks cast it to reach runOnUiThread.
 */
package com.fentalix.mediafilemanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.utils.NetWordUtils;
import com.fentalix.mediafilemanage.utils.VideoIconPool;

import app.webp.decode.WebpTransformation;

import bitmap.AssetBitmapUtil;

import pool.PlaceholderImages;

import util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TransitionAdapter extends RecyclerView.Adapter {
    /**
     * Positions stored in view tags and passed to the listener index into this list, so it must
     * stay in step with what the RecyclerView was last told.
     */
    private List<MediaItemInfoHolder> mediaBeanList;
    private Context context;
    private MediaListFragment.MediaListFragmentListener fragmentListener;
    /**
     * Grows by one for each holder RecyclerView creates and is only emptied by destroyViewHolder.
     */
    private List<MediaInfoHolder> mediaHolderList;
    /**
     * Pads the selection number to at least two digits: index 0 shows "01", index 11 shows "12",
     * and 100 items in shows "100".
     */
    private DecimalFormat countFormat = new DecimalFormat("00");

    //是否要使用颜色样式的资源列表
    private boolean isColorStyle = false;

    public TransitionAdapter(List<MediaItemInfoHolder> mediaBeanList, Context context, MediaListFragment.MediaListFragmentListener fragmentListener) {
        this.mediaBeanList = mediaBeanList;
        this.context = context;
        this.fragmentListener = fragmentListener;
        mediaHolderList = new ArrayList<>();
    }

    //是否使用颜色样式
    public void setColorStyle(boolean colorStyle) {
        isColorStyle = colorStyle;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        if(MediaFileConfig.IS_NEED_SHOW_HEADER){
            layoutId = R.layout.item_trasition_view_with_header;
        }else {
            layoutId = R.layout.item_recycler_view;
        }
        // Inflating with the parent but not attaching gives the root view layout params, which the
        // holder constructor then resizes.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        MediaInfoHolder mediaInfoHolder = new MediaInfoHolder(view);
        mediaHolderList.add(mediaInfoHolder);
        return mediaInfoHolder;
    }

    /**
     * Only checks presence on disk, so the ".tmp" file of an unfinished download does not count as
     * existing.
     */
    private boolean isExist(String filePath) {
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            return true;
        }
        return false;
    }


    private void download(final MediaItemInfoHolder item, final int position) {
        final String path = item.getPath();
        // The path must contain a '/'; for "/sdcard/a/b.mp4" the directory is "/sdcard/a".
        final String destFileDir = path.substring(0, path.lastIndexOf("/"));
        final String dowUrl = item.getUrl();
        // A new client is built for each download, with 35-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(35L,
                TimeUnit.SECONDS).readTimeout(35L, TimeUnit.SECONDS).build();
        final Request request = new Request.Builder().url(dowUrl).build();
        Call call = okHttpClient.newCall(request);

        // OkHttp runs these callbacks on a background thread, so flag changes and
        // notifyItemChanged are posted to the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OkHttpClient", String.valueOf(e.getMessage()));
                // The loading mark goes away again, so the item can be tapped once more.
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.setDownLoading(false);
                        int index = mediaBeanList.indexOf(item);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) {
                // 下载文件
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    // Bytes go to a ".tmp" sibling first, so the final path only appears after a
                    // full write and isExist cannot see a partial file.
                    File file = saveFile(is, destFileDir, path + ".tmp");
                    if (file != null) {
                        // When saveFile returns null nothing is renamed, the file stays missing,
                        // and the redraw below shows the download mark again.
                        file.renameTo(new File(path));
                    }
                } else {
                    // A failed HTTP status writes nothing but still falls through to clear the
                    // loading flag.
                    response.close();
                }
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the downloaded item itself, and its row is
                        // redrawn only while the item is still in the list.
                        item.setDownLoading(false);
                        int index = mediaBeanList.indexOf(item);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    }
                });
            }
        });
    }

    //将输入流写入临时文件，失败时返回null
    private File saveFile(InputStream is, String destFileDir, String downloadPath) {
        // Copies the stream in 1024-byte chunks until read returns -1.
        byte[] buf = new byte[1024];
        File readFile = new File(destFileDir);

        // Creates any missing parent directories of the target.
        if (!readFile.exists()) {
            readFile.mkdirs();
        }
        File tmpFile = new File(downloadPath);
        // Removes a leftover temporary file from an earlier attempt before writing afresh.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        tmpFile = new File(downloadPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }
        // Returns the temporary file, not the final one; the caller renames it.
        return tmpFile;
    }

    public class MediaInfoHolder extends RecyclerView.ViewHolder {
        public TextView imgImported;
        public IgnoreRecycleImageView iconImage;
        public View selectView;
        public TextView selectCountText;
        public TextView totalTime;
        private ImageView img_down_state;
        private ImageView view_placeholder;
        private ImageView img_loading;
        /**
         * Set on each bind; click handlers read the position from the view tag instead.
         */
        public int position = 0;
        /**
         * Chooses how the thumbnail is released: through VideoIconPool on recycle and
         * AssetBitmapUtil in destroy when true, through Glide otherwise.
         */
        public boolean isVideo;
        private View rootView;

        public MediaInfoHolder(View itemView) {
            super(itemView);
            // If the screen is 1080px and 43dp converts to 129px, the usable width is 951px and
            // each cell becomes 317px square; with no context it is 0, giving zero-sized cells.
            int screenWidth = (context != null) ? (DensityUtil.getScreenWidth(context) -
                    (MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? DensityUtil.dp2px(context, 13) : DensityUtil.dp2px(context, 43))) : 0;
            
            //最外层视图
            rootView = itemView.findViewById(R.id.studio_media_layout);
            //下载标识视图
            img_down_state=itemView.findViewById(R.id.img_down_state);
            //右下角时长视图
            totalTime = (TextView) itemView.findViewById(R.id.video_time_text);
            //缩略图
            iconImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.img_studio_icon);
            //已添加标识视图
            imgImported = (TextView) itemView.findViewById(R.id.tv_imported);
            //选择布局 包含序号及其容器
            selectView = itemView.findViewById(R.id.select_layout);
            //选择序号
            selectCountText = (TextView) itemView.findViewById(R.id.txt_select_count);
            //正在下载显示
            img_loading = (ImageView) itemView.findViewById(R.id.img_loading);
            //占位视图
            view_placeholder = (ImageView) itemView.findViewById(R.id.view_placeholder);
            // Color.parseColor reads "#AARRGGBB", so MediaFileConfig.COLOR must be six hex digits;
            // the b3 alpha byte is 179 of 255, about 70% opacity.
            int selectBackColor = Color.parseColor("#b3" + MediaFileConfig.COLOR);
            selectView.setBackgroundColor(selectBackColor);
            //全局字体
            totalTime.setTypeface(MediaFileConfig.TextFont);
            // The duration label starts hidden, and onBindViewHolder never shows it again.
            totalTime.setVisibility(View.GONE);
            selectCountText.setTypeface(MediaFileConfig.TextFont);

            //条目宽高为可用宽度的三分之一
            ViewGroup.LayoutParams parms = itemView.getLayoutParams();
            // Width and height are the same third of the usable width, giving square cells.
            parms.height = parms.width = screenWidth / 3;
            itemView.setLayoutParams(parms);

            //点击事件监听
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag written in onBindViewHolder, so it is the
                    // one this cell was last bound to.
                    int tagPositon = (int) v.getTag(R.id.tag_first_id);
                    if (fragmentListener != null) {
                        MediaItemInfoHolder item = mediaBeanList.get(tagPositon);
                        if(isExist(item.getPath())) {
                            //文件存在直接调用外部监听回调
                            fragmentListener.onItemClick(v, mediaBeanList.get(tagPositon), tagPositon);
                        }else{
                            //文件不存在 发起网络请求下载，有网才能下载，否则toast提示无网络
                            if (item.isDownLoading()) {
                                return;
                            }
                            if(!NetWordUtils.isNetworkConnected(context)){
                                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The flag is set and the row redrawn before the request starts, so
                            // the loading animation shows right away.
                            mediaBeanList.get(tagPositon).setDownLoading(true);
                            notifyItemChanged(tagPositon);
                            download(item, tagPositon);
                        }
                    }
                }
            });
            //长按事件监听
            iconImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int tagPositon = (int) v.getTag(R.id.tag_first_id);
                    if (fragmentListener != null) {
                        fragmentListener.onItemLongClick(v, tagPositon);
                    }

                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });
        }

        public void destroy(){
            // Bitmaps are recycled only for holders flagged as video.
            if(iconImage != null && isVideo) {
                AssetBitmapUtil.recycle(iconImage);
            }
        }
    }

    /**
     * Strips a leading zero from the first field: "05:30" becomes "5:30", while "12:30" is
     * returned unchanged; the text must contain a ':'.
     */
    private String geDuration(String durationStr) {
        String secStr = durationStr.substring(0, durationStr.indexOf(":"));
        String showDurationText = durationStr.substring(durationStr.lastIndexOf(":"));
        return (secStr.equals("00")) ? showDurationText :
                (secStr.indexOf("0") == 0) ? durationStr.substring(1) : durationStr;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItemInfoHolder itemInfo = mediaBeanList.get(position);

        ((MediaInfoHolder) holder).iconImage.setTag(R.id.tag_first_id, position);
        ((MediaInfoHolder) holder).selectView.setTag(R.id.tag_first_id, position);
        ((MediaInfoHolder) holder).position = position;
        ((MediaInfoHolder) holder).imgImported.setVisibility(itemInfo.isAddProject() ? View.VISIBLE : View.GONE);

        //根据列表样式：颜色/模板，控制视图大小
        int itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context,18)) / 3;
        if(MediaFileConfig.SHOW_RESOURCE_BY_MONTH){
            //按月展示
            if(isColorStyle){
                //延伸展示
                int itemHeigth = itemWidth / 2;
                ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(itemWidth,itemHeigth);
                ((MediaInfoHolder)holder).rootView.setLayoutParams(parms);
            }
        }else{
            //不分月
            if(isColorStyle){
                //延伸展示
                int itemHeigth = itemWidth / 2;
                // Without month grouping, the colour-style width subtracts 51dp, but the height
                // still comes from the 18dp-based itemWidth.
                int screenWidth2 = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context,51)) / 3;
                ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(screenWidth2,itemHeigth);
                ((MediaInfoHolder)holder).rootView.setLayoutParams(parms);
            }
        }


        // The number shown is the item's place in the shared selection list plus one, found with
        // equals through indexOf.
        int index = SelectMediaAdapter.videoManageSelect.indexOf(itemInfo);
        if (index >= 0) {
            // The fade runs only when visibility really changes, so rebinding an already selected
            // row does not replay it.
            if(((MediaInfoHolder) holder).selectView.getVisibility()!=View.VISIBLE) {
                setShowAnimToView(((MediaInfoHolder) holder).selectView);
            }
            ((MediaInfoHolder) holder).selectView.setVisibility(View.VISIBLE);
            ((MediaInfoHolder) holder).selectCountText.setText(countFormat.format(index + 1));
        }else{
            if(((MediaInfoHolder) holder).selectView.getVisibility()!=View.GONE) {
                setHideAnimToView(((MediaInfoHolder) holder).selectView);
            }
            ((MediaInfoHolder) holder).selectView.setVisibility(View.GONE);
        }

        Glide.with(context).load(itemInfo.getIcon()).diskCacheStrategy(PlaceholderImages.DEFAULT).into(((MediaInfoHolder) holder).iconImage);
        Log.i("MyData", " glide with " + itemInfo.getIcon());
        //加载动图 webp 的下载中动画
        CenterInside transformation = new CenterInside();
        // The animated WebP loading image gets CenterInside both as a plain drawable and through
        // WebpTransformation for its WebpDrawable frames.
        RequestBuilder<Drawable> fDraw = Glide.with(context).load(R.mipmap.loadings).optionalTransform(transformation);
        fDraw.optionalTransform(WebpDrawable.class, new WebpTransformation(transformation)).into(((MediaInfoHolder)holder).img_loading);

        // The download mark follows file existence first; the loading check below then hides it,
        // so a downloading item shows only the animation.
        if (isExist(itemInfo.getPath())) {
            //判断本地有文件，隐藏下载
            ((MediaInfoHolder) holder).img_down_state.setVisibility(View.GONE);
        } else {
            //判断本地无文件，展示下载
            ((MediaInfoHolder) holder).img_down_state.setVisibility(View.VISIBLE);
        }

        if (itemInfo.isDownLoading()) {
            ((MediaInfoHolder) holder).img_loading.setVisibility(View.VISIBLE);
            ((MediaInfoHolder) holder).img_down_state.setVisibility(View.GONE);
        } else {
            ((MediaInfoHolder) holder).img_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏 selectView 包含序号及其容器
     */
    private void setHideAnimToView(View v) {
        if(v != null && context != null){
            Animation alphaAnimation = AnimationUtils.loadAnimation(context,R.anim.hide_item_select_anim);
            // Clearing first stops a running show or hide fade, so the two never stack on the same
            // view.
            v.clearAnimation();
            v.setAnimation(alphaAnimation);
        }
    }

    /**
     * 展示 selectView 包含序号及其容器
     */
    private void setShowAnimToView(View v) {
        if(v != null && context != null){
            Animation alphaAnimation = AnimationUtils.loadAnimation(context,R.anim.show_item_select_anim);
            v.clearAnimation();
            v.setAnimation(alphaAnimation);
        }
    }

    /**
     * Applies the show_video_icon_anim fade to the given view in the same way as the selection
     * animations.
     */
    private void setShowListImageView(View v) {
        if(v != null && context != null){
            Animation alphaAnimation = AnimationUtils.loadAnimation(context,R.anim.show_video_icon_anim);
            v.clearAnimation();
            v.setAnimation(alphaAnimation);
        }
    }


    /**
     * Swaps the list without notifying; callers must refresh the adapter themselves or stored
     * positions go stale.
     */
    public void setMediaBeanList(List<MediaItemInfoHolder> mediaBeanList) {
        this.mediaBeanList = mediaBeanList;
    }

    @Override
    public int getItemCount() {
        // Unlike getMediaBeanListSize, this throws when the list is null.
        return mediaBeanList.size();
    }

    public List<MediaItemInfoHolder> getMediaBeanList(){
        return mediaBeanList;
    }

    public int getMediaBeanListSize(){
        return mediaBeanList != null ? mediaBeanList.size() : 0;
    }

    /**
     * Reaches every holder ever created since the last destroyViewHolder, including ones not
     * currently on screen.
     */
    public void hideAllIconImage(){
        for(MediaInfoHolder holder : mediaHolderList){
            holder.iconImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Video thumbnails are stopped through VideoIconPool, and others have their Glide request
        // cleared so a reused cell does not receive an old image.
        if(holder instanceof MediaInfoHolder) {
            MediaInfoHolder mediaHolder = (MediaInfoHolder) holder;
            if(mediaHolder.isVideo) {
                VideoIconPool.getSingleton().stop(mediaHolder.iconImage);
            }else{
                if(context != null){
                    Glide.with(context).clear(mediaHolder.iconImage);
                }
            }
        }
    }

    /**
     * After this, hideAllIconImage reaches no holders until RecyclerView creates new ones.
     */
    public void destroyViewHolder(){
        if(mediaHolderList != null) {
            for (MediaInfoHolder holder : mediaHolderList) {
                if(holder != null){
                    holder.destroy();
                }
            }
            mediaHolderList.clear();
        }
    }
}
