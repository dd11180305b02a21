package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bitmap.AssetBitmapUtil;
import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * A named resource with an icon, which lives in the app's resources, its assets or a file.
 */
public class WBRes {

    /**
     * Where a resource's file is: RES by resource id, ASSERT by assets path, CACHE by file path.
     */
    public enum LocationType {
        RES,
        ASSERT,
        CACHE
    }

    protected Context context;
    protected String name;
    protected LocationType iconType;
    protected int iconID = -1;
    protected String iconFileName;
    private boolean isNew;
    private BuyMaterial buyMaterial;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    /**
     * Decodes the icon from where iconType says, or returns null when there is none.
     */
    public Bitmap getIconBitmap() {
        if (iconFileName == null && iconID == -1) {
            return null;
        }
        if (iconType == LocationType.RES) {
            return AssetBitmapUtil.loadResBitmap(getResources(), iconID);
        } else if (iconType == LocationType.ASSERT) {
            return AssetBitmapUtil.loadAssetBitmap(getResources(), iconFileName);
        } else if (iconType == LocationType.CACHE) {
            return BitmapFactory.decodeFile(iconFileName);
        }
        return null;
    }

    /**
     * Whether the list shows a "new" badge on this resource.
     */
    public boolean getIsNewValue() {
        return isNew;
    }

    public BuyMaterial getBuyMaterial() {
        return buyMaterial;
    }

    public void setBuyMaterial(BuyMaterial buyMaterial) {
        this.buyMaterial = buyMaterial;
    }
}
