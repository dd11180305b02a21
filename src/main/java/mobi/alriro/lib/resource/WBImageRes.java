package mobi.alriro.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bitmap.AssetBitmapUtil;

/**
 * A resource that also has a full-size image besides its icon.
 */
public class WBImageRes extends WBRes {

    /**
     * How the image fills its frame: scaled to fit, or tiled.
     */
    public enum FitType {
        SCALE,
        TILE
    }

    protected LocationType imageType;
    protected String imageFileName;
    private final FitType fitType = FitType.SCALE;

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public FitType getFitType() {
        return fitType;
    }

    /**
     * Decodes the image from where imageType says, or returns null when there is none.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageFileName == null || imageType == null) {
            return null;
        }
        if (imageType == LocationType.ASSERT) {
            return AssetBitmapUtil.loadAssetBitmap(getResources(), imageFileName);
        } else if (imageType == LocationType.CACHE) {
            return BitmapFactory.decodeFile(imageFileName);
        }
        return null;
    }
}
