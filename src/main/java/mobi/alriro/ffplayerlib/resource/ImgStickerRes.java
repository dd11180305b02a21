package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A still image sticker. Without an icon file its image serves as the icon.
 */
public class ImgStickerRes extends VideoStickerRes {

    /** The longest side of a DIY sticker's thumbnail, in pixels. */
    private static final int DIY_ICON_SIZE = 200;

    private long addTime;

    /**
     * When the user made the sticker, in ms since the epoch.
     */
    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (iconFileName == null && iconID == -1) {
            return getLocalImageBitmap();
        }
        return super.getIconBitmap();
    }

    /**
     * A thumbnail of the sticker file, decoded at the smallest power-of-two step that keeps both
     * sides at most DIY_ICON_SIZE.
     */
    public Bitmap getDiyIconBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFileName, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > DIY_ICON_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(imageFileName, options);
    }
}
