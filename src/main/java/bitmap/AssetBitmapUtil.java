/*
 * Every asset-path method ends in loadAssetBitmap(res, path, sample), every resource-id method in
 * decodeResource, and every view-release method in recycle. Failures, including running out of
 * memory while decoding, come back as null rather than as exceptions. roundBitmap draws into a new
 * ARGB_8888 bitmap and leaves its input as it was.
 */
package bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from assets and resources and frees the bitmaps that image views hold. Callers
 * use several names for each job; each name hands on to one body.
 */
public class AssetBitmapUtil {

    /** Decodes an asset, or returns null when it is missing or not an image. */
    public static Bitmap loadAssetBitmap(Resources res, String path) {
        // A sample of 1 decodes at full size.
        return loadAssetBitmap(res, path, 1);
    }

    /** Decodes an asset at 1/sample of its size, or returns null. */
    public static Bitmap loadAssetBitmap(Resources res, String path, int sample) {
        // A null path returns null before the asset manager is used.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, so 0 or a negative sample means full size; 4 gives a quarter of
        // the width and of the height.
        options.inSampleSize = Math.max(1, sample);
        // try-with-resources closes the asset stream on success and failure alike; data that is
        // not an image makes decodeStream return null.
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeAsset(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap getAssetBitmap(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap getBitmapFromAsset(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap getImageFromAssetsFile(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap loadBitmap(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }

    public static Bitmap loadAssetBitmapSampled(Resources res, String path, int sample) {
        return loadAssetBitmap(res, path, sample);
    }

    public static Bitmap decodeAssetSampled(Resources res, String path, int sample) {
        return loadAssetBitmap(res, path, sample);
    }

    public static Bitmap getSampledAssetBitmap(Resources res, String path, int sample) {
        return loadAssetBitmap(res, path, sample);
    }

    public static Bitmap getImageFromAssetsFileSampled(Resources res, String path, int sample) {
        return loadAssetBitmap(res, path, sample);
    }

    /** Decodes a drawable or mipmap resource, or returns null. */
    public static Bitmap decodeResource(Resources res, int id) {
        try {
            // A missing id and an out-of-memory error both come back as null.
            return BitmapFactory.decodeResource(res, id);
        } catch (Resources.NotFoundException | OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadResBitmap(Resources res, int id) {
        return decodeResource(res, id);
    }

    public static Bitmap getImageFromResource(Resources res, int id) {
        return decodeResource(res, id);
    }

    public static Bitmap loadBitmap(Resources res, int id) {
        return decodeResource(res, id);
    }

    /** Takes the bitmap out of the view and recycles it. */
    public static void recycle(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // The view lets go of the drawable before the bitmap is recycled, so the view never draws
        // a recycled bitmap.
        view.setImageBitmap(null);
        // Only bitmap drawables are recycled; other drawables are just removed from the view.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A bitmap already recycled elsewhere is not recycled again.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static void release(ImageView view) {
        recycle(view);
    }

    public static void releaseImageBitmap(ImageView view) {
        recycle(view);
    }

    public static void releaseImageView(ImageView view) {
        recycle(view);
    }

    public static void recycleImageView(ImageView view) {
        recycle(view);
    }

    public static void clearImage(ImageView view) {
        recycle(view);
    }

    /** A copy of the bitmap with its corners rounded by the radius, or null for null. */
    public static Bitmap roundBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 has an alpha channel, so the cut corners stay transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The same rect serves as source and destination, so the copy keeps the original size; the
        // radius is used for both x and y.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // The rounded rectangle drawn first acts as a mask: with SRC_IN the bitmap shows only
        // where that mask has alpha, so the area outside each arc stays empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }
}
