/*
 * Background entry that records which kind of background it is and a display name, and loads its
 * icon and image bitmaps from assets. Assets are loaded at reduced size on low-end phones.
 * createMemento and restoreFromMemento copy the entry's fields into a BgImageMemento and back, so
 * a chosen background can be saved and restored.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.BgImageMemento;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import bitmap.AssetBitmapUtil;

public class BgImageRes extends BackgroundRes {

    /**
     * Defaults to IMAGE, so any entry whose builder never calls setBgType reports IMAGE.
     */
    private BgResType bgType = BgResType.IMAGE;

    private String showName;

    public void setBgType(BgResType imageType) {
        this.bgType = imageType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public long getOriginatorMark() {
        // Returns 0 for every instance.
        return 0;
    }

    @Override
    public ObjectMemento createMemento() {
        // The image location type is not written into the memento, although restoreFromMemento
        // reads it back.
        BgImageMemento memento = new BgImageMemento();
        memento.setName(getName());
        memento.setFitType(getFitType());
        memento.setImageFileName(getImageFileName());
        memento.setBgType(this.bgType);
        memento.setShowName(this.showName);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento class is ignored, and the entry keeps its current state.
        if (memento instanceof BgImageMemento) {
            BgImageMemento tmp = (BgImageMemento) memento;
            setName(tmp.getName());
            setImageType(tmp.getImageType());
            setImageFileName(tmp.getImageFileName());
            this.showName = tmp.getShowName();
            this.bgType = tmp.getBgType();
        }
    }

    public BgResType getBgType() {
        return bgType;
    }

    public String getShowName() {
        return showName;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Asset icons use the three-argument loader with 2 on low-end phones; other location types
        // fall back to the superclass loader.
        if (getIconType() == LocationType.ASSERT) {
            if (PicSlideApplication.isLowPhone) {
                return AssetBitmapUtil.loadAssetBitmap(getResources(), getIconFileName(), 2);
            } else {
                return AssetBitmapUtil.loadAssetBitmap(getResources(), getIconFileName());
            }
        } else {
            return super.getIconBitmap();
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = null;
        // A null location type yields null before any loading. Assets follow the same
        // low-end-phone branch as the icon, and other types use the superclass.
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.ASSERT) {
            if (PicSlideApplication.isLowPhone) {
                bitmap = AssetBitmapUtil.loadAssetBitmap(getResources(), imageFileName, 2);
            } else {
                bitmap = AssetBitmapUtil.loadAssetBitmap(getResources(), imageFileName);
            }
        } else {
            bitmap = super.getLocalImageBitmap();
        }
        return bitmap;
    }
}
