package thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The home lists' name for the video thumbnail loader: the same loader as the gallery's
 * videothumb.BitmapLoader2, with its callback under the name the home adapters implement. The flag
 * is true for a bitmap handed back at once from the cache.
 */
public class BitmapLoader2 {

    private static BitmapLoader2 instance;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, boolean success);
    }

    public static synchronized BitmapLoader2 getInstance() {
        if (instance == null) {
            instance = new BitmapLoader2();
        }
        return instance;
    }

    public void load(Context context, String path, final BitmapCallback callback) {
        videothumb.BitmapLoader2.getInstance().load(context, path, (bitmap, isPreview) -> callback.onBitmapLoaded(bitmap, isPreview));
    }
}
