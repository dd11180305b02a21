package biz.renvania.materialtracks;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import callback.Callback;
import common.AppContextHolder;
import executor.TaskExecutor;
import media.ImageMediaPart;

/**
 * The thumbnail frames of the tracks. A frame is asked for by its part and its five-second
 * bucket, decoded on the pool's own thread at the thumbnail size of TrackStyle, and handed over as
 * a BitmapSource. The pool holds every frame it made until the frame is released or the pool is
 * cleared, and then recycles it.
 */
public class BitmapPool {

    public interface BitmapSource {
        Bitmap getBitmap();
    }

    public interface OnFrameListener {
        void onFrame(BitmapSource source);
    }

    private static BitmapPool instance;

    private final TaskExecutor executor = new TaskExecutor();
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public static synchronized BitmapPool getInstance() {
        if (instance == null) {
            instance = new BitmapPool();
        }
        return instance;
    }

    public int getThumbWidth() {
        return TrackStyle.getThumbWidth();
    }

    /**
     * Decodes the frame at bucket * 5 s of the part's media (a picture has only one) and crops it
     * to the middle of a thumbnail. The listener is called on the pool's thread, and only when the
     * frame could be decoded.
     */
    public void requestFrame(ImageMediaPart part, long bucket, OnFrameListener listener) {
        MediaPath path = part.getMediaPath();
        executor.execute(() -> {
            Bitmap frame = decodeFrame(path, bucket * 5000);
            if (frame == null) {
                return;
            }
            Bitmap thumb = Bitmap.createBitmap(TrackStyle.getThumbWidth(), TrackStyle.getThumbHeight(),
                    Bitmap.Config.ARGB_8888);
            float scale = Math.max(thumb.getWidth() / (float) frame.getWidth(),
                    thumb.getHeight() / (float) frame.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((thumb.getWidth() - frame.getWidth() * scale) / 2,
                    (thumb.getHeight() - frame.getHeight() * scale) / 2);
            new Canvas(thumb).drawBitmap(frame, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            frame.recycle();
            synchronized (bitmaps) {
                bitmaps.add(thumb);
            }
            listener.onFrame(() -> thumb);
        });
    }

    /**
     * Recycles the frame under its own lock, the one the renderers draw it under.
     */
    public void releaseBitmap(Bitmap bitmap) {
        synchronized (bitmaps) {
            bitmaps.remove(bitmap);
        }
        synchronized (bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles every frame still held, once the requests already queued are done.
     */
    public void clear() {
        executor.execute(new DeferredClearTask(this, null));
    }

    static void runDeferredClear(BitmapPool pool, Callback callback) {
        List<Bitmap> held;
        synchronized (pool.bitmaps) {
            held = new ArrayList<>(pool.bitmaps);
            pool.bitmaps.clear();
        }
        for (Bitmap bitmap : held) {
            synchronized (bitmap) {
                bitmap.recycle();
            }
        }
    }

    private static Bitmap decodeFrame(MediaPath path, long timeMs) {
        boolean asset = path.getLocationType() == MediaPath.LocationType.ASSERT;
        if (path.getMediaType() == MediaPath.MediaType.VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (asset) {
                    try (AssetFileDescriptor fd = AppContextHolder.context.getAssets().openFd(path.getPath())) {
                        retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    }
                } else {
                    retriever.setDataSource(path.getPath());
                }
                return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A picture is decoded at the largest power-of-two reduction that still covers the thumb.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodePicture(path, asset, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= TrackStyle.getThumbWidth()
                && options.outHeight / (sample * 2) >= TrackStyle.getThumbHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodePicture(path, asset, options);
    }

    private static Bitmap decodePicture(MediaPath path, boolean asset, BitmapFactory.Options options) {
        try (InputStream in = asset ? AppContextHolder.context.getAssets().open(path.getPath())
                : new FileInputStream(path.getPath())) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
