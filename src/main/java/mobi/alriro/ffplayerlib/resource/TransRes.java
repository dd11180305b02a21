package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import java.util.Objects;

import bitmap.AssetBitmapUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A transition between two clips. Two transitions are equal when they play the same transition
 * type, which is how a clip's transition finds its entry in the list.
 */
public class TransRes extends OnlineRes {

    private String selectedIconPath;
    private GPUFilterType videoTransType;

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    /**
     * The icon of the selected state, read from assets.
     */
    public Bitmap getSelectedIcon() {
        return AssetBitmapUtil.loadAssetBitmap(getResources(), selectedIconPath);
    }

    public GPUFilterType getVideoTransType() {
        return videoTransType;
    }

    public void setVideoTransType(GPUFilterType videoTransType) {
        this.videoTransType = videoTransType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TransRes && ((TransRes) obj).getVideoTransType() == getVideoTransType();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getVideoTransType());
    }
}
