/*
 * Loads thumbnail bitmaps for image URIs through a lazily created singleton. It decodes on a
 * single background thread and delivers results through a Handler bound to the thread that created
 * the loader. When caching is on, decoded bitmaps are kept in a map keyed by the URI string.
 * Screen width decides the thumbnail size, whether caching is used and how many entries the cache
 * may hold. Callers use load, which answers from the cache right away or queues a decode.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bitmaputil.BitmapCallback;
import imaging.BitmapDecoder;
import util.DensityUtil;

public class BitmapLoader {
    private ExecutorService executor;
    private boolean useCache;
    private int thumbSize;
    private int maxCacheSize;
    private final ConcurrentHashMap cache;
    private static BitmapLoader instance;
    private Handler mainHandler;

    private BitmapLoader() {
        this.maxCacheSize = 128;
        this.useCache = true;
        this.cache = new ConcurrentHashMap();
        this.mainHandler = new Handler();
        // Screens 1080 px wide or more raise the cache limit to 256 entries. Screens 540 px or
        // less turn caching off, and widths in between keep 128.
        this.thumbSize = this.computeThumbSize();
        int width = DensityUtil.getScreenWidth(PicSlideApplication.context);
        if (width >= 1080) {
            this.maxCacheSize = 256;
        } else if (width <= 540) {
            this.useCache = false;
        }

        // One worker thread, so decodes run one at a time in the order they were requested.
        this.executor = Executors.newFixedThreadPool(1);
    }

    public boolean isCacheEnabled() {
        return this.useCache;
    }

    private int computeThumbSize() {
        int screenWidth = DensityUtil.getScreenWidth(PicSlideApplication.context);
        if (screenWidth > 1080) {
            screenWidth = 1080;
        }

        // The width is capped at 1080, divided by 3.5 and rounded: 1080 gives 309 and 720 gives
        // 206.
        int thumb = Math.round((float) screenWidth / 3.5F);
        return thumb;
    }

    /**
     * Not synchronized. The first call creates the instance, and its Handler binds to that
     * caller's looper.
     */
    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }

        return instance;
    }

    public synchronized boolean isCached(Uri photoUri) {
        return !this.useCache ? false : this.cache.containsKey(photoUri.toString());
    }

    /**
     * Every cached bitmap is recycled before the map is cleared, so any bitmap handed out earlier
     * can no longer be drawn.
     */
    public void clearCache() {
        Collection values = this.cache.values();
        synchronized (this.cache) {
            Iterator iterator = values.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Bitmap bitmap = (Bitmap) iterator.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            this.cache.clear();
        }
    }


    public synchronized boolean load(final Context context, final Uri photoUri, final BitmapCallback callback) {
        if (useCache) {
            // Once the cache holds more than maxCacheSize entries, it is cleared and true is
            // returned with no load and no callback. With the limit at 128, a call that sees 129
            // entries does this.
            if (cache.size() > maxCacheSize) {
                clearCache();
                return true;
            }
            Bitmap cachedBmp = (Bitmap) cache.get(photoUri.toString());
            // A cached, unrecycled bitmap is delivered synchronously on the caller's thread.
            if (cachedBmp != null && !cachedBmp.isRecycled()) {
                callback.onBitmap(cachedBmp);
            } else if (executor != null) {
                executor.execute(() -> loadAndCache(context, photoUri, callback));
            }
        } else if (executor != null) {
            executor.execute(() -> loadDirect(context, photoUri, callback));
        }
        return false;
    }

    /**
     * A null decode is neither cached nor delivered, so the callback never fires for it.
     */
    private void loadAndCache(Context context, Uri photoUri, BitmapCallback callback) {
        final Bitmap bmp = BitmapDecoder.decode(context, photoUri, thumbSize);
        if (bmp != null) {
            cache.put(photoUri.toString(), bmp);
            mainHandler.post(() -> deliverBitmap(callback, bmp));
        }
    }

    private static void deliverBitmap(BitmapCallback callback, Bitmap bmp) {
        callback.onBitmap(bmp);
    }

    /**
     * Unlike loadAndCache, this posts the result even when the decode returned null.
     */
    private void loadDirect(Context context, Uri photoUri, BitmapCallback callback) {
        final Bitmap bmp = BitmapDecoder.decode(context, photoUri, thumbSize);
        mainHandler.post(() -> deliverDirect(callback, bmp));
    }

    private static void deliverDirect(BitmapCallback callback, Bitmap bmp) {
        callback.onBitmap(bmp);
    }


}
