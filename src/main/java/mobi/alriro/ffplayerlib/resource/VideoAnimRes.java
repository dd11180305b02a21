package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import bitmap.AssetBitmapUtil;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.AnimBuilder;
import mobi.alriro.lib.resource.WBRes;

/**
 * A photo animation, built by the AnimBuilder class it holds.
 */
public class VideoAnimRes extends WBRes {

    private String selectedIconPath;
    private Class<? extends AnimBuilder> animClass;

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    /**
     * The icon of the selected state, read from assets.
     */
    public Bitmap getSelectedIcon() {
        return AssetBitmapUtil.loadAssetBitmap(getResources(), selectedIconPath);
    }

    public Class<? extends AnimBuilder> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends AnimBuilder> animClass) {
        this.animClass = animClass;
    }
}
