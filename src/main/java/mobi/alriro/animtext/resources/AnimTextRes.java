package mobi.alriro.animtext.resources;

import android.graphics.Bitmap;

import bitmap.AssetBitmapUtil;
import mobi.alriro.animtext.AnimText;
import mobi.alriro.lib.resource.WBRes;

/**
 * A text animation, played by the AnimText class it holds.
 */
public class AnimTextRes extends WBRes {

    private String selectedIconPath;
    private Class<? extends AnimText> animClass;

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    /**
     * The icon of the selected state, read from assets.
     */
    public Bitmap getSelectedIcon() {
        return AssetBitmapUtil.loadAssetBitmap(getResources(), selectedIconPath);
    }

    public Class<? extends AnimText> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends AnimText> animClass) {
        this.animClass = animClass;
    }
}
