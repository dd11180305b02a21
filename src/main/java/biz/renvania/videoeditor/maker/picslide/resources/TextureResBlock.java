/*
 * Background resource that tiles an asset image into a fixed-size square bitmap and loads its icon
 * from assets. Both outputs are smaller when PicSlideApplication.isLowPhone is set. It saves its
 * name, fit type, file name, background type and display name into a BgImageMemento and restores
 * state from one. Its three color fields are read and written only through their getters and
 * setters.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.BgImageMemento;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBRes;

import bitmap.AssetBitmapUtil;

/**
 * 自定义背景的BG资源
 */
public class TextureResBlock extends BgImageRes {
    /**
     * Starts as IMAGE; restoreFromMemento overwrites it with the value the memento holds.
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

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public BgResType getBgType() {
        return bgType;
    }

    @Override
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
        // Side length of the square output: 800 pixels, or 600 when isLowPhone is set. At 4 bytes
        // per ARGB_8888 pixel that is 2,560,000 bytes versus 1,440,000 bytes.
        int size = 800;
        if (PicSlideApplication.isLowPhone) {
            size = 600;
        }
        Bitmap tmpBitmap = AssetBitmapUtil.loadAssetBitmap(getResources(), imageFileName);

        Bitmap outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            // REPEAT on both axes tiles the source from the top-left corner. For example, a 100 by
            // 100 asset fills the 800 square as 8 by 8 copies.
            BitmapShader shader = new BitmapShader(tmpBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            p.setShader(shader);
        }
        p.setAntiAlias(true);
        Canvas tempCanvas = new Canvas(outBitmap);
        // If the asset could not be loaded, the paint has no shader and drawPaint fills the whole
        // bitmap with the paint's default opaque black.
        tempCanvas.drawPaint(p);
        // The shader is detached first so the paint no longer refers to the source bitmap once
        // that bitmap is recycled below.
        p.setShader(null);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            // The source tile is freed here, so only outBitmap survives. The caller owns the
            // returned bitmap, and each call allocates a new one.
            tmpBitmap.recycle();
        }
        return outBitmap;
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
