/*
 * Background resource whose full image and icon are loaded straight from assets, with sample
 * factor 2 when PicSlideApplication.isLowPhone is set; other locations use the WBImageRes loaders.
 * As an ObjectOriginator, it writes its name, fit type, file name, background type and display
 * name into a BgImageMemento. It restores its name, image type, file name, background type and
 * display name from one. The color fields are plain stored values and play no part in loading or
 * in the memento.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.BgImageMemento;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

import bitmap.AssetBitmapUtil;

/**
 * 背景的BG资源
 */
public class TextureResGradient extends WBImageRes implements ObjectOriginator {
    /**
     * Defaults to IMAGE until it is set or restored.
     */
    private BgResType bgType = BgResType.IMAGE;
    private String showName;

    private int color;
    private int colorStart;
    private int colorEnd;

    @Override
    public ObjectMemento createMemento() {
        BgImageMemento bgImageMemento = new BgImageMemento();
        bgImageMemento.setName(getName());
        bgImageMemento.setFitType(getFitType());
        bgImageMemento.setImageFileName(getImageFileName());
        bgImageMemento.setBgType(bgType);
        bgImageMemento.setShowName(showName);
        return bgImageMemento;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public BgResType getBgType() {
        return bgType;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof BgImageMemento) {
            BgImageMemento bgImageMemento = (BgImageMemento) memento;
            this.setName(bgImageMemento.getName());
            this.setImageType(bgImageMemento.getImageType());
            this.setImageFileName(bgImageMemento.getImageFileName());
            this.showName = bgImageMemento.getShowName();
            this.bgType = bgImageMemento.getBgType();

        }
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == WBRes.LocationType.ASSERT) {
            if (PicSlideApplication.isLowPhone) {
                return AssetBitmapUtil.loadAssetBitmapSampled(getResources(), getIconFileName(), 2);
            } else {
                return AssetBitmapUtil.loadAssetBitmap(getResources(), getIconFileName());
            }
        }
        return super.getIconBitmap();
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // With no location set there is nothing to load, so null is returned without calling the
        // parent.
        if (imageType == null) {
            return null;
        }
        if (imageType == WBRes.LocationType.ASSERT) {
            if (PicSlideApplication.isLowPhone) {
                // Factor 2 goes to the sampled loader when isLowPhone is set. Nothing is cached
                // here, so each call loads the asset again.
                return AssetBitmapUtil.loadAssetBitmapSampled(getResources(), imageFileName, 2);
            } else {
                return AssetBitmapUtil.loadAssetBitmap(getResources(), imageFileName);
            }
        } else {
            // Non-asset locations are handled by the WBImageRes implementation.
            return super.getLocalImageBitmap();
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorStart() {
        return colorStart;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }
}
