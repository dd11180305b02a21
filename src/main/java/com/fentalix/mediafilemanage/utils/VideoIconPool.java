/*
 * Loads video cover images into ImageViews, keeping reduced thumbnails in a memory map and as PNGs
 * in one folder, and full grabbed frames as PNGs in another. Each request runs on a new thread
 * that takes the cacheMap lock, tries memory, then disk, then a frame grab, and queues the decode
 * or grab on a five-thread executor. Tasks are stored per view and list position, so a newer
 * request flags the older one to exit. The view's tag_first_id2 tag names the only task still
 * allowed to draw, and view updates and listener calls go through handler.
 */
package com.fentalix.mediafilemanage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fentalix.mediafilemanage.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.DensityUtil;

import common.AppContextHolder;

import video.VideoFrameUtil;

/**
 * @Description :  视频小图地址获取的方法类
 */
public class VideoIconPool {

    /**
     * Single shared instance, created lazily by getSingleton.
     */
    private static VideoIconPool pool;
    /**
     * Memory cache of small thumbnails keyed by getFileKey, kept in insertion order; its monitor
     * also guards futures and every load decision.
     */
    private final LinkedHashMap<String, Bitmap> cacheMap;
    /**
     * Latest task per view slot, keyed by iconImg.toString() plus the list position, so a new
     * request can flag the previous one to stop.
     */
    private LinkedHashMap<String, MyRunnable> futures;
    private ExecutorService executorService;
    private Handler handler;
    /**
     * Entry limit for cacheMap, lowered to 70 in the constructor when AppContextHolder.lowMemory
     * is set.
     */
    private int poolSize = 128;
    private String nameSeparator = "&=&";
    /**
     * Folder for reduced thumbnails, written by saveBitmapToLocal.
     */
    private String thumbnailCachePath;
    /**
     * Folder for full grabbed frames; getBigBitmapCachePath and getCacheBigThumbnailPath both
     * point here.
     */
    private String cachePath;

    /**
     * Builds the key shared by the memory and disk caches: the file name without its last
     * extension, the separator, then MD5Util.getMD5String of the whole path. For
     * "/movies/clip.mp4" this gives "clip&=&" followed by that string; a name with no dot, or only
     * a leading dot like ".clip", is kept whole. The path part keeps two "clip.mp4" files in
     * different folders apart.
     */
    private String getFileKey(String path){
        File file = new File(path);
        String key = MD5Util.getMD5String(path);
        int index = file.getName().lastIndexOf(".");
        index = (index > 0) ? index : file.getName().length();

        key = file.getName().substring(0, index) + nameSeparator +key;
        return key;
    }

    /**
     * Handler() binds to the looper of the calling thread, so every posted view update and
     * listener call runs there. Both cache folders are created up front so later FileOutputStream
     * calls find their parent directory.
     */
    public VideoIconPool() {
        if(AppContextHolder.lowMemory){
            poolSize = 70;
        }
        cacheMap = new LinkedHashMap<String, Bitmap>();
        futures = new LinkedHashMap<String, MyRunnable>();

        handler = new Handler();
        executorService = Executors.newFixedThreadPool(5);
        thumbnailCachePath = AppContextHolder.context.getFilesDir().getPath() + File.separator+"ThumbnailCacheFolder";
        cachePath = AppContextHolder.context.getFilesDir().getPath() + File.separator+"CutThumbnailCacheFolder";
        File file = new File(thumbnailCachePath);
        if(!file.exists()) file.mkdirs();
        file = new File(cachePath);
        if(!file.exists()) file.mkdirs();

    }

    /**
     * Synchronized so that concurrent first calls still create only one pool.
     */
    public static synchronized VideoIconPool getSingleton() {
        if (pool == null) {
            pool = new VideoIconPool();
        }
        return pool;
    }

    /**
     * Returns the bitmap behind the view's drawable, or null when the view has no drawable or it
     * is not a BitmapDrawable.
     */
    private Bitmap getBitmap(ImageView iconImg) {
        Drawable drawable = iconImg.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap;
    }

    /**
     * Recycles every cached bitmap and empties both maps under the cacheMap lock. Tasks already
     * queued keep running and can put new entries into the cache afterwards.
     */
    public void release() {
        synchronized (cacheMap) {
            if (cacheMap != null) {
                Iterator<Map.Entry<String, Bitmap>> it = cacheMap.entrySet().iterator();
                Map.Entry<String, Bitmap> entry = null;
                Bitmap bm = null;
                while (it.hasNext()) {
                    entry = it.next();
                    bm = entry.getValue();
                    if (bm != null && !bm.isRecycled()) bm.recycle();
                }
                cacheMap.clear();
            }

            if (futures != null) futures.clear();
        }
    }

    /**
     * @Description :  压缩图片，将动态生成的小图层保存到本地缓存目录下
     */
    public void saveBitmapToLocal(Bitmap bitmap, String fileName) {
        if (bitmap == null) return;
        File file = new File(thumbnailCachePath + File.separator + fileName);
        boolean saved = true;
        try {
            // Locking on the bitmap and re-checking isRecycled keeps compress from running on a
            // bitmap that is already recycled. If it is recycled, nothing is written and no file
            // is created.
            synchronized (bitmap) {
                if (!bitmap.isRecycled()) {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        if (!bitmap.isRecycled())
                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        // A failed compress or write removes the file, because the loader treats any non-empty
        // file at this path as a usable thumbnail.
        if (!saved) file.delete();
    }

    /**
     * Same path as getCacheBigThumbnailPath: cachePath/fileKey.png, where the full grabbed frame
     * is stored.
     */
    public synchronized String getBigBitmapCachePath(String videoPath) {
        String fileKey = getFileKey(videoPath);
        return cachePath + File.separator + fileKey+".png";
    }

    public interface OnGetVideoWidthAndHeightListener{
        public void onVideoWidthAndHeight(int width,int height);
    }

    public interface OnBitmapCropListener {
        public void onBitmapLoadFinish(Bitmap cropBitmap);
    }

    /**
     * Posts the callback through handler so the listener runs on the handler's thread and not on
     * the loader thread.
     */
    private void callWidthListener(final OnGetVideoWidthAndHeightListener onGetVideoWidthAndHeightListener, final int width,final int height){
        handler.post(new Runnable() {
            @Override
            public void run() {
                onGetVideoWidthAndHeightListener.onVideoWidthAndHeight(width, height);
            }
        });
    }

    /**
     * These convenience overloads pass null for whichever listeners they omit.
     */
    public synchronized void getBitmap(final String path, final ImageView iconImg, final int position, final boolean isShowBigThumbnail) {
        getBitmap(path,iconImg,position,isShowBigThumbnail,null,null);
    }

    public synchronized void getBitmap(final String path, final ImageView iconImg, final int position,
                                       final boolean isShowBigThumbnail,OnGetVideoWidthAndHeightListener onGetVideoWidthAndHeightListener) {
        getBitmap(path,iconImg,position,isShowBigThumbnail,null,onGetVideoWidthAndHeightListener);
    }

    public synchronized void getBitmap(final String path, final ImageView iconImg, final int position,
                                       final boolean isShowBigThumbnail,OnBitmapCropListener onBitmapCropListener) {
        getBitmap(path,iconImg,position,isShowBigThumbnail,onBitmapCropListener,null);
    }

    /**
     * @Description : 获取一个加载视频图片或者原图的方法
     * 参数说明：path 视频的路径
     *         iconImg 视频封面的 ImageView
     *         position 列表中当前的位置，用于控制同一url，不同 ImageView的加载需求，比如滑动
     *         isShowBigThumbnail 是否展示大图，false 为小图，true 为大图
     *         onBitmapCropListener 用于控制位图加载完成以后，剪裁圆角等需要用到bitmap的操作监听器
     *         onGetVideoWidthAndHeightListener 用于回调视频画面的宽高
     */
    public synchronized void getBitmap(final String path, final ImageView iconImg, final int position,
                                       final boolean isShowBigThumbnail,final OnBitmapCropListener onBitmapCropListener,
                                       final OnGetVideoWidthAndHeightListener onGetVideoWidthAndHeightListener) {
        // The whole lookup runs on a new thread that waits for the cacheMap lock, so requests are
        // decided one at a time while the decoding itself happens on the executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (cacheMap) {
                    final String fileKey = getFileKey(path);
                    if (!isShowBigThumbnail) {// 如果是缩略图的加载需求，那么先查找一下缓存中有没有
                        Bitmap cache = cacheMap.get(fileKey);// 获取缓存
                        if (cache != null && !cache.isRecycled()) {
                            // Clearing the tag makes any task still queued for this view fail its
                            // tag check in showBitmap, so a slower result cannot replace the
                            // cached image.
                            iconImg.setTag(R.id.tag_first_id2, "");
                            showBitmap(cache, iconImg,onBitmapCropListener);

                            // Dimensions are taken from the full frame in cachePath, because the
                            // cached bitmap is only the reduced thumbnail. That frame is decoded
                            // only to be measured and is then recycled.
                            if(onGetVideoWidthAndHeightListener !=null){
                                File cutFile = new File(cachePath + File.separator + fileKey+".png");
                                if(cutFile.exists()&&cutFile.length()>0){
                                    Bitmap cacheBitmap = getLocalBitmap(cutFile);
                                    if (cacheBitmap != null && !cacheBitmap.isRecycled()){
                                        callWidthListener(onGetVideoWidthAndHeightListener,cacheBitmap.getWidth(),
                                                cacheBitmap.getHeight());
                                        //切图为缩略图，所以不能显示在界面上
                                        cacheBitmap.recycle();
                                    }
                                }
                            }
                            return;
                        }
                    }
                    // 要是缓存没有，就看用户要的是大图还是缩略图切图
                    handler.post(new Runnable() {// 有img资源重置，且不让其显示
                        @Override
                        public void run() {
                            // Hiding the view lets showBitmap fade it back in once the new image
                            // arrives.
                            iconImg.setVisibility(View.GONE);
                        }
                    });
                    File f = null;

                    // Both folders use the same fileKey.png name; only the folder tells the full
                    // frame from the thumbnail.
                    if (isShowBigThumbnail) {// 原图的加载需求
                        f = new File(cachePath + File.separator + fileKey + ".png");
                    } else {
                        f = new File(thumbnailCachePath + File.separator + fileKey + ".png");
                    }

                    // 判断切图是否存在，若存在，则取切图
                    if (f.exists() && f.length() > 0) {
                        final File cacheFile = f;
                        if (executorService != null) {
                            // Flags the previous task for this view and position to stop. It is
                            // not interrupted; it checks isExit between steps.
                            MyRunnable fu = futures.get(iconImg.toString() + position);
                            if (fu != null) fu.setExit(true);

                            fu = new MyRunnable() {
                                private volatile boolean isExit = false;

                                @Override
                                public void run() {
                                    // isExit is volatile so that a setExit call made on the lookup
                                    // thread is seen by the executor thread.
                                    if (isExit) return;
                                    // 获取本地切图
                                    Bitmap bitmap = getLocalBitmap(cacheFile);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        if (isExit) return;
                                        final String tag = this.toString();// 记录唯一标识

                                        // UI线程显示图片
                                        showBitmap(bitmap, iconImg, tag,onBitmapCropListener);
                                        if (isExit) return;
                                        // Only small thumbnails go into cacheMap; full frames are
                                        // shown but not kept in memory.
                                        if (!isShowBigThumbnail) {// 小图走缓存，大图不走缓存
                                            // 将缩略图的位图放置到缓存中
                                            putCache(bitmap, fileKey);

                                            if(onGetVideoWidthAndHeightListener !=null){
                                                File cutFile = new File(cachePath + File.separator + fileKey+".png");
                                                if(cutFile.exists()&&cutFile.length()>0){
                                                    Bitmap cacheBitmap = getLocalBitmap(cutFile);
                                                    if (cacheBitmap != null && !cacheBitmap.isRecycled()){
                                                        callWidthListener(onGetVideoWidthAndHeightListener,cacheBitmap.getWidth(),
                                                                cacheBitmap.getHeight());
                                                        //切图为缩略图，所以不能显示在界面上
                                                        cacheBitmap.recycle();
                                                    }
                                                }
                                            }
                                        }else{
                                            if (onGetVideoWidthAndHeightListener !=null){
                                                callWidthListener(onGetVideoWidthAndHeightListener,bitmap.getWidth(),
                                                        bitmap.getHeight());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void setExit(boolean b) {
                                    this.isExit = b;
                                }
                            };
                            // 确保同一个加载控件快速滑动，只要里有切换一个及之外的加载都会停止当前加载
                            iconImg.setTag(R.id.tag_first_id2, fu.toString());
                            // The tag was set before queuing so the task's own showBitmap check
                            // matches its id. The futures entry lets the next request or stop()
                            // cancel it.
                            executorService.execute(fu);
                            futures.put(iconImg.toString() + position, fu);
                        }
                    } else {// 本地切图都没有，先从视频抓取画面，然后生成对应切图
                        // An existing file here is empty; deleting it lets the new grab write it
                        // afresh.
                        if (f.exists()) {// 切图为0
                            f.delete();
                        }
                        if (executorService == null) return;
                        MyRunnable fu = futures.get(iconImg.toString() + position);
                        if (fu != null) fu.setExit(true);
                        final File cacheFile = f;

                        fu = new MyRunnable() {
                            volatile boolean isExit = false;

                            @Override
                            public void run() {
                                if (isExit) return;
                                // 获取视频抓取的画面
                                final Bitmap bitmap = getScreenVideoThumbnail(path);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    if (isExit) return;
                                    // The thumbnail size starts from the view's measured size,
                                    // using a third of the screen width for any side not yet
                                    // measured. The frame's aspect ratio then stretches one side.
                                    // For a 300x300 view and a 1280x720 frame, width becomes
                                    // (int)(300*1.777…)=533 while height stays 300. For a 720x1280
                                    // frame, height becomes 533 and width stays 300.
                                    int width = iconImg.getMeasuredWidth();
                                    int height = iconImg.getMeasuredHeight();
                                    if (width <= 0) {
                                        width = DensityUtil.getScreenWidth(AppContextHolder.context) / 3;
                                    }
                                    if (height <= 0) {
                                        height = DensityUtil.getScreenWidth(AppContextHolder.context) / 3;
                                    }
                                    if (isExit) return;
                                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                                        final float floatWidth = (float) bitmap.getWidth();
                                        final float floatHeight = (float) bitmap.getHeight();
                                        final float wh = floatWidth / floatHeight;
                                        width = (int) (width * wh);
                                    } else {
                                        final float floatWidth = (float) bitmap.getWidth();
                                        final float floatHeight = (float) bitmap.getHeight();
                                        final float wh = floatHeight / floatWidth;
                                        height = (int) (width * wh);
                                    }
                                    if (isExit) {
                                        releaseBitmaps(bitmap);
                                        return;
                                    }
                                    if (onGetVideoWidthAndHeightListener !=null){
                                        callWidthListener(onGetVideoWidthAndHeightListener,bitmap.getWidth(),
                                                bitmap.getHeight());
                                    }

                                    // The frame goes to cachePath under the same name as the
                                    // thumbnail file, which is the path getBigBitmapCachePath
                                    // returns.
                                    File frameFile = new File(cachePath + File.separator + cacheFile.getName());
                                    boolean saved = false;
                                    try {//保存原图
                                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(frameFile));
                                        try {
                                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        saved = false;
                                    }
                                    if (!saved) frameFile.delete();

                                    if (isExit) return;
                                    // 生成高清大图的小缩略图
                                    final Bitmap videoThumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height, 0);

                                    if (isExit) {
                                        releaseBitmaps(videoThumbnail, bitmap);
                                        return;
                                    }
                                    final String tag = this.toString();
                                    if (isExit) {
                                        releaseBitmaps(videoThumbnail, bitmap);
                                        return;
                                    }
                                    // UI线程显示图片
                                    if (isShowBigThumbnail) {
                                        showBitmap(bitmap, iconImg, tag,onBitmapCropListener);// 显示原图
                                    } else {// 显示缩略图
                                        showBitmap(videoThumbnail, iconImg, tag,onBitmapCropListener);
                                    }
                                    if (isExit) return;
                                    // 将缓存图放置到缓存中
                                    putCache(videoThumbnail, fileKey);
                                    if (isExit) return;
                                    // 将缩略图保存在缓存目录
                                    saveBitmapToLocal(videoThumbnail, cacheFile.getName());
                                }
                            }

                            @Override
                            public void setExit(boolean b) {
                                this.isExit = b;
                            }
                        };

                        iconImg.setTag(R.id.tag_first_id2, fu.toString());
                        executorService.execute(fu);
                        futures.put(iconImg.toString() + position, fu);
                    }
                }
            }
        }).start();

    }

    /**
     * Cancels the current task for this view, rebuilding the futures key from the position stored
     * under tag_first_id, and returns quietly when that tag is absent. It only sets the exit flag,
     * so a task already past its last check still finishes.
     */
    public void stop(ImageView iconImg) {
        if (futures != null && iconImg != null) {
            synchronized (cacheMap) {
                if (iconImg.getTag(R.id.tag_first_id) == null) return;
                int position = (Integer) iconImg.getTag(R.id.tag_first_id);
                MyRunnable fu = futures.get(iconImg.toString() + position);
                if (fu != null) fu.setExit(true);
            }
        }
    }

    /**
     * Recycles each live bitmap. Nulling a varargs slot affects only this array and not the
     * caller's variables.
     */
    private void releaseBitmaps(Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }

    /**
     * When the map already holds poolSize entries, the three oldest by insertion order are dropped
     * before adding. The loop collects keys at j = 0, 1 and 2 and breaks after the third. Putting
     * a key that already exists keeps its old position.
     */
    private void putCache(Bitmap value, String key) {
        synchronized (cacheMap) {
            if (cacheMap.size() >= poolSize) {
                Iterator<Map.Entry<String, Bitmap>> it = cacheMap.entrySet().iterator();
                List<Object> keyArr = new ArrayList();
                int j = 0;
                while (it.hasNext()) {
                    Map.Entry<String, Bitmap> entry = it.next();
                    keyArr.add(entry.getKey());
                    if(j > 1) break;
                    ++j;
                }// 逐步取出，否则当前遍历序列一动，it.hasNext()就不准了
                for (Object k : keyArr) {
                    // An evicted bitmap may still be shown by a view, so it is left to the
                    // garbage collector rather than recycled here.
                    cacheMap.remove(k);
                }
            }
            cacheMap.put(key, value);
        }
    }

    /**
     * Untagged display, used for memory-cache hits. With a crop listener, the bitmap goes to the
     * listener instead of the view, and visibility is left unchanged.
     */
    private void showBitmap(final Bitmap bitmap, final ImageView imageView, final OnBitmapCropListener onBitmapCropListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null && bitmap != null&&!bitmap.isRecycled()) {
                    if (onBitmapCropListener != null) {
                        onBitmapCropListener.onBitmapLoadFinish(bitmap);
                    } else {
                        imageView.setImageBitmap(bitmap);
                        if (imageView.getVisibility() == View.GONE||imageView.getVisibility() == View.INVISIBLE) {
                            setShowAnimToView(imageView);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Tagged display: draws only if the view's tag_first_id2 still equals the task's id, so a view
     * reused for another item ignores stale results.
     */
    private void showBitmap(final Bitmap bitmap, final ImageView imageView, final String tag, final OnBitmapCropListener onBitmapCropListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !bitmap.isRecycled() && imageView != null) {
                    // 只显示控件当前对应任务的图片
                    if (imageView.getTag(R.id.tag_first_id2).equals(tag)) {
                        if (onBitmapCropListener != null) {
                            onBitmapCropListener.onBitmapLoadFinish(bitmap);
                        } else {
                            imageView.setImageBitmap(bitmap);
                            if (imageView.getVisibility() == View.GONE) {
                                setShowAnimToView(imageView);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // This line is reached with a live bitmap only when imageView is null, so the
                    // bitmap is recycled because nothing will display it.
                    if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                }
            }
        });
    }

    /**
     * @Description : 获取视频画面的缩略图
     */
    private Bitmap getScreenVideoThumbnail(String videoPath) {
        // 获取视频抓取的画面
        Bitmap bitmap = VideoFrameUtil.getVideoThumbnail(videoPath, 2);
        // Returns null when no usable frame was produced.
        if(bitmap == null || bitmap.isRecycled()) return null;
        Bitmap videoThumbnail = null;
        try {
            // The target width is 70% of the screen width minus a margin: 28dp for landscape or
            // square frames, 112dp for portrait. The height keeps the frame's ratio. On a
            // 1080-pixel screen where dip2px(28) gives 84, a 1280x720 frame becomes
            // (int)(0.7*996)=697 wide and (int)(697*0.5625)=392 high.
            float f = .7f;
            int a1 = DensityUtil.getScreenWidth(AppContextHolder.context);
            int width = (int) (f * (a1 - (bitmap.getWidth() >= bitmap.getHeight() ? DensityUtil.dip2px(AppContextHolder.context, 28.0F) : DensityUtil.dip2px(AppContextHolder.context, 112.0F))));
            int height = (int) (width * ((float) bitmap.getHeight() / bitmap.getWidth()));
            // videoThumbnail是经过剪裁后的新bitmap
            videoThumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height, 0);// 生成高清大图的小缩略图
        } catch (Exception e) {

            // Any scaling failure leaves videoThumbnail null, and the caller treats that like a
            // missing frame.
            e.printStackTrace();
        }
        return videoThumbnail;
    }

    /**
     * Replaces any animation on the view with one loaded from show_video_icon_anim.
     */
    private void setShowAnimToView(View view) {
        if (view != null) {
            Animation cAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.show_video_icon_anim);
            view.clearAnimation();
            view.setAnimation(cAnimation);
        }
    }


    /**
     * @Description :  加载本地图片
     * 参数说明： file
     * 返回值说明：bitmap
     */
    public Bitmap getLocalBitmap(File file) {
        // Returns null when the file cannot be opened or read. A file that BitmapFactory cannot
        // decode also yields null.
        try {
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取硬盘缓存大图的路径
     * @param videoPath 视频的路径
     */
    public String getCacheBigThumbnailPath(String videoPath) {

        String fileKey = getFileKey(videoPath);
        String avatarUrl = cachePath + File.separator + fileKey + ".png";
        return avatarUrl;
    }
    /**
     * 加载硬盘缓存的bitmap
     * @param videoPath 视频的路径
     */
    public Bitmap getCacheBigThumbnailBitmap(String videoPath) {

        // Decodes the full frame from cachePath; the result is null when the frame was never
        // saved.
        String fileKey = getFileKey(videoPath);
        File fileCache = new File(cachePath + File.separator + fileKey + ".png");

        return getLocalBitmap(fileCache);
    }
}
