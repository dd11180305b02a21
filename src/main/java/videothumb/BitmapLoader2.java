package videothumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.DensityUtil;
import video.VideoFrameUtil;

/**
 * Video thumbnails for the gallery lists, one decode at a time off the main thread, kept in a
 * memory cache sized by bytes. A cached thumbnail is handed back at once as a preview
 * (isPreview true); a decoded one arrives later on the main thread (isPreview false). A video whose
 * frame cannot be read gives null.
 */
public class BitmapLoader2 {

    private static BitmapLoader2 instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap, boolean isPreview);
    }

    public static synchronized BitmapLoader2 getInstance() {
        if (instance == null) {
            instance = new BitmapLoader2();
        }
        return instance;
    }

    public void load(final Context context, final String path, final BitmapCallback callback) {
        if (path == null || callback == null) {
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached != null && !cached.isRecycled()) {
            callback.onBitmap(cached, true);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = VideoFrameUtil.getVideoThumbnail(path, 1);
                final Bitmap thumb = frame == null || context == null ? frame : scale(context, frame);
                if (thumb != null) {
                    cache.put(path, thumb);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(thumb, false);
                    }
                });
            }
        });
    }

    /**
     * Down to a third of the screen width, the size of a grid cell.
     */
    private static Bitmap scale(Context context, Bitmap frame) {
        int target = Math.max(1, DensityUtil.getScreenWidth(context) / 3);
        int w = frame.getWidth();
        int h = frame.getHeight();
        if (w <= target || w <= 0 || h <= 0) {
            return frame;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, target, Math.max(1, h * target / w), true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    public void clear() {
        cache.evictAll();
    }
}
