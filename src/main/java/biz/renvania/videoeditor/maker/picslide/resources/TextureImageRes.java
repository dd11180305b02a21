/*
 * Background image resource that can also carry a single color or a start and end color pair, plus
 * a background type and a display name. It saves and restores its state through BgImageMemento.
 * Asset images and icons are decoded here, using decodeAssetSampled with a factor of 2 when
 * PicSlideApplication.isLowPhone is set. Other locations fall back to WBImageRes.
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

public class TextureImageRes extends WBImageRes implements ObjectOriginator {

    private int color;

    private int colorStart, colorEnd;

    /**
     * Stays IMAGE until a setter or a restored memento changes it.
     */
    private BgResType bgType = BgResType.IMAGE;

    private String showName;

    @Override
    public ObjectMemento createMemento() {

        // Only name, fit type, image file name, background type and show name go into the memento;
        // the color fields are not part of it.
        BgImageMemento m = new BgImageMemento();
        m.setName(getName());
        m.setFitType(getFitType());
        m.setImageFileName(getImageFileName());
        m.setBgType(bgType);
        m.setShowName(showName);
        return m;
    }

    public BgResType getBgType() {
        return bgType;
    }

    public int getColor() {
        return color;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public int getColorStart() {
        return colorStart;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Only asset icons are decoded here; any other icon location is left to the parent.
        if (getIconType() == WBRes.LocationType.ASSERT) {
            return PicSlideApplication.isLowPhone ?
                    AssetBitmapUtil.decodeAssetSampled(getResources(), getIconFileName(), 2) :
                    AssetBitmapUtil.decodeAsset(getResources(), getIconFileName());
        }
        return super.getIconBitmap();
    }

    @Override
    public Bitmap getLocalImageBitmap() {

        // With no image location there is nothing to decode, so null is returned before any asset
        // access.
        if (imageType == null) {
            return null;
        }

        if (imageType == WBRes.LocationType.ASSERT) {
            return PicSlideApplication.isLowPhone ?
                    AssetBitmapUtil.decodeAssetSampled(getResources(), imageFileName, 2) :
                    AssetBitmapUtil.decodeAsset(getResources(), imageFileName);
        }

        return super.getLocalImageBitmap();
    }

    public String getShowName() {
        return showName;
    }

    @Override
    public long getOriginatorMark() {
        // Every instance reports mark 0.
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of any other type is ignored and leaves this object unchanged.
        if (memento instanceof BgImageMemento) {
            BgImageMemento m = (BgImageMemento) memento;
            setName(m.getName());
            // The image location comes from the memento's getImageType, and the file name is set
            // after it.
            setImageType(m.getImageType());
            setImageFileName(m.getImageFileName());
            showName = m.getShowName();
            bgType = m.getBgType();
        }
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
