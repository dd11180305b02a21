package mobi.alriro.ffplayerlib.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The watermark laid over a video: its image, read from the assets, and where it sits. Sizes and
 * offsets are in the 2000-unit frame the player scales from.
 */
public class WatermarkHandler {

    /** The gap between the watermark and the frame's top and end edges. */
    private static final int MARGIN = 40;

    private Bitmap bitmap;

    public void load(Resources resources, String assetPath) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public int getTopOffset() {
        return MARGIN;
    }

    public int getEndOffset() {
        return MARGIN;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
