/*
 * Provides a background taken from an image the user picked, identified by a content URI string,
 * and adjusts decode sizes to the device tier flags in PicSlideApplication. Its memento stores
 * only the name and the URI, so restoring it rebuilds the image from that URI.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.BgGalleryMemento;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;

import bitmap.AssetBitmapUtil;
import imageutils.UriBitmapUtil;

public class BgGalleryImageRes extends BackgroundRes {
    private String uri;

    /**
     * The medium flag is checked first, so a device with both flags set gets 640. Otherwise
     * low-tier devices get 540 and all others get 720. getLocalImageBitmap passes this value as
     * the third argument to UriBitmapUtil.
     */
    public static int getImageQuality() {
        if (PicSlideApplication.isMediumPhone) {
            return 640;
        }
        return PicSlideApplication.isLowPhone ? 540 : 720;
    }

    @Override
    public ObjectMemento createMemento() {
        BgGalleryMemento bgGalleryMemento = new BgGalleryMemento();
        bgGalleryMemento.setName(getName());
        // The image file name and type are cleared on purpose, leaving the URI as the only image
        // source that is saved.
        bgGalleryMemento.setImageFileName("");
        bgGalleryMemento.setImageType(null);
        bgGalleryMemento.setUri(this.uri);
        return bgGalleryMemento;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Icons that are not assets go to the parent class. Asset icons are decoded with a sample
        // factor of 2 on low-tier devices and at full size on all others.
        if (getIconType() != WBRes.LocationType.ASSERT) {
            return super.getIconBitmap();
        }
        return PicSlideApplication.isLowPhone ? AssetBitmapUtil.getImageFromAssetsFileSampled(getResources(), getIconFileName(), 2) : AssetBitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName());
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // A non-empty URI takes priority, with the image decoded from it at getImageQuality. A
        // null or empty URI falls back to the parent's local image.
        return !TextUtils.isEmpty(this.uri) ? UriBitmapUtil.getBitmapFromUri(this.context, Uri.parse(this.uri), getImageQuality()) : super.getLocalImageBitmap();
    }

    @Override
    public long getOriginatorMark() {
        // Always returns 0 for gallery backgrounds.
        return 0L;
    }

    public String getUri() {
        return this.uri;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Restores the same fields that createMemento wrote; for a memento of any other type, the
        // method does nothing.
        if (objectMemento instanceof BgGalleryMemento) {
            BgGalleryMemento bgGalleryMemento = (BgGalleryMemento) objectMemento;
            setName(bgGalleryMemento.getName());
            setImageFileName(bgGalleryMemento.getImageFileName());
            setImageType(bgGalleryMemento.getImageType());
            this.uri = bgGalleryMemento.getUri();
        }
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
