/*
 * Tiled-texture background that builds its image by repeating a texture asset over a square
 * bitmap. It saves and restores its fields through BgTileImageMemento in place of the parent's
 * memento type.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.BgTileImageMemento;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import bitmap.AssetBitmapUtil;

public class BgTileImageRes extends BgImageRes {
    @Override
    public ObjectMemento createMemento() {
        // Mirrors the parent's memento fields, reading bgType and showName through getters because
        // those fields are private to BgImageRes.
        BgTileImageMemento memento = new BgTileImageMemento();
        memento.setName(getName());
        memento.setFitType(getFitType());
        memento.setImageFileName(getImageFileName());

        memento.setBgType(getBgType());
        memento.setShowName(getShowName());
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof BgTileImageMemento) {
            BgTileImageMemento tmp = (BgTileImageMemento) memento;
            setName(tmp.getName());
            setImageType(tmp.getImageType());
            setImageFileName(tmp.getImageFileName());
            setBgType(tmp.getBgType());
            setShowName(tmp.getShowName());
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = null;
        int size ;
        // Output side length: 600 px on low-end phones and 800 px otherwise. The texture itself is
        // always loaded at full size.
        if (PicSlideApplication.isLowPhone) {
            size = 600;
        } else {
            size = 800;
        }
        // The texture is read with the asset loader whatever imageType says.
        Bitmap loadBitmap = AssetBitmapUtil.loadAssetBitmap(getResources(), imageFileName);
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // If the texture failed to load or was already recycled, no shader is set, and drawPaint
        // fills the square with the Paint's default colour.
        if (loadBitmap != null && !loadBitmap.isRecycled()) {
            paint.setShader(new BitmapShader(loadBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        paint.setAntiAlias(true);
        Canvas c = new Canvas(bitmap);
        c.drawPaint(paint);
        // The shader is detached before the texture is recycled, because the texture is only
        // needed while drawing; the returned bitmap keeps the tiled pixels.
        paint.setShader(null);
        if (loadBitmap != null && !loadBitmap.isRecycled()) {
            loadBitmap.recycle();
        }
        return bitmap;
    }
}
