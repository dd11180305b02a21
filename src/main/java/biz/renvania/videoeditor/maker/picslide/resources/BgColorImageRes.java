/*
 * Provides a background made of one solid ARGB color. It extends BgImageRes so that it can be
 * saved to and restored from a BgColorImageMemento, and it draws that color into new bitmaps for
 * its icon and its image.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import biz.renvania.videoeditor.maker.picslide.mementos.BgColorImageMemento;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class BgColorImageRes extends BgImageRes {
    protected int color;

    @Override
    public ObjectMemento createMemento() {
        BgColorImageMemento bgColorImageMemento = new BgColorImageMemento();
        bgColorImageMemento.setName(getName());
        bgColorImageMemento.setBgType(getBgType());
        bgColorImageMemento.setShowName(getShowName());
        bgColorImageMemento.setColor(this.color);
        return bgColorImageMemento;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Allocates a new 150x150 bitmap on every call, fully filled with the color.
        Bitmap createBitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawColor(this.color);
        return createBitmap;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // A 20x20 fill is enough because every pixel has the same value; each call returns a new
        // bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawColor(this.color);
        return createBitmap;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Any other memento type is ignored, and the current state is left unchanged.
        if (objectMemento instanceof BgColorImageMemento) {
            BgColorImageMemento bgColorImageMemento = (BgColorImageMemento) objectMemento;
            setName(bgColorImageMemento.getName());
            setBgType(bgColorImageMemento.getBgType());
            setShowName(bgColorImageMemento.getShowName());
            this.color = bgColorImageMemento.getColor();
        }
    }

    public void setColor(int color) {
        this.color = color;
    }
}
