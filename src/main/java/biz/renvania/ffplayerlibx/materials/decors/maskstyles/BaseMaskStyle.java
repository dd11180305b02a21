/*
 * Renders a mask shape into an offscreen bitmap with the aspect ratio of a mask decor's interior,
 * then draws that bitmap stretched back to the interior size. Setters mark the style dirty;
 * updateMask builds a new bitmap when the interior size changes, lets the subclass measure, and on
 * a dirty state clears the bitmap, calls drawMask and raises a version number passed to the
 * material's renderer. drawBitmap and updateMask share a lock around the bitmap. Angle, blur
 * radius and line center are saved to and restored from a memento.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.mask.MaskDecorPart;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;

import common.AppContextHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

public abstract class BaseMaskStyle implements ObjectOriginator {

    protected float maskAngle;
    protected float maskRadius;
    /**
     * Center of the mask line in interior coordinates; updateMask sets it to the interior center
     * if it is still null.
     */
    protected PointF lineCentPoint;
    private Paint paint;

    /**
     * Interior size seen by the last updateMask; any change builds a new bitmap.
     */
    protected float lastWidth;
    protected float lastHeight;
    protected float maskSize;
    protected MaskDecorPart material;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final Object bitmapLock = new Object();
    /**
     * Set by the setters and by a new bitmap; cleared only after updateMask has redrawn.
     */
    private boolean dirty;
    /**
     * Raised on each redraw and pushed to the renderer as its mask version.
     */
    private long version = 1;

    public BaseMaskStyle() {
        paint = new Paint();
        // With CLEAR mode, drawPaint with this paint erases the whole bitmap to transparent before
        // each redraw.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public abstract BaseMaskStyle newStyle();

    @Override
    public BaseMaskStyleMeo createMemento() {
        BaseMaskStyleMeo styleMeo = newMementoObject();
        styleMeo.setMaskAngle(maskAngle);
        styleMeo.setMaskRadius(maskRadius);
        if (lineCentPoint != null) {
            styleMeo.setLineCentPoint(new float[]{lineCentPoint.x, lineCentPoint.y});
        }

        return styleMeo;
    }

    protected abstract BaseMaskStyleMeo newMementoObject();



    /**
     * Draws nothing until updateMask has built a bitmap; the bitmap is stretched from its own
     * pixel size to the interior's width and height, truncated to int.
     */
    public void drawBitmap(Canvas canvas) {

        float materialWidth = material.getInteriorWidth();
        float materialHeight = material.getInteriorHeight();

        if (materialWidth > 0 && materialWidth > 0) {
            synchronized (bitmapLock) {
                if (bitmap != null&&!bitmap.isRecycled()) {
                    Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
                            bitmap.getHeight());
                    Rect dstRect = new Rect(0, 0, (int)materialWidth, (int)materialHeight);
                    canvas.drawBitmap(bitmap, srcRect, dstRect,
                            null);
                }

            }
        }

    }

    public PointF getLineCentPoint() {
        return lineCentPoint;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    protected abstract void applyBlur(float radius);

    protected void markDirty() {
        dirty = true;
    }

    protected abstract void measure(PlayTime playTime);

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        bitmapCanvas = null;
    }

    protected abstract void drawMask(Canvas canvas);

    public void setLineCentPoint(float x, float y) {
        if (lineCentPoint == null) {
            lineCentPoint = new PointF();
        }
        lineCentPoint.x = x;
        lineCentPoint.y = y;
        markDirty();
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
        markDirty();
    }

    public void setMaterial(MaskDecorPart material) {
        this.material = material;
    }

    /**
     * applyBlur runs before markDirty so the next redraw already uses the new blur.
     */
    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
        applyBlur(maskRadius);
        markDirty();
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * The angle is assigned directly, but setMaskRadius marks the style dirty, so the next
     * updateMask redraws with all restored values.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof BaseMaskStyleMeo)) {
            return;
        }
        BaseMaskStyleMeo styleMeo = (BaseMaskStyleMeo) memento;
        maskAngle = styleMeo.getMaskAngle();
        setMaskRadius(styleMeo.getMaskRadius());

        float[] linePoint = styleMeo.getLineCentPoint();
        if (linePoint != null) {
            if (lineCentPoint == null) {
                this.lineCentPoint = new PointF();
            }
            lineCentPoint.x = linePoint[0];
            lineCentPoint.y = linePoint[1];
        }


    }

    /**
     * The material must be set before this is called, since every step reads its interior size.
     */
    public void updateMask(PlayTime playTime) {
        //区域发生改变，重新绘制
        float newWidth = material.getInteriorWidth();
        float newHeight = material.getInteriorHeight();

        if (lastWidth != newWidth || lastHeight != newHeight) {
            lastWidth = material.getInteriorWidth();
            lastHeight = material.getInteriorHeight();

            // Example: an interior of 1080 by 1920 gives whScale 0.5625 and bitmapWidth 800 /
            // 0.5625 ≈ 1422, so the bitmap is 800 pixels wide and 1422 high, matching the
            // interior's ratio.
            float whScale = newWidth / newHeight;
            //限制宽或高分辨率
            float bitmapHeight = 800f;
            if (AppContextHolder.lowResolution) {
                bitmapHeight = 720f;
            }
            if (AppContextHolder.minResolution) {
                bitmapHeight = 640f;
            }
            float bitmapWidth = bitmapHeight / whScale;

            if (bitmapWidth % 2 == 1) {
                bitmapWidth += 1;
            }

            // A tall interior such as 1000 by 2000 gives 1600 here, capped to 1440 with
            // bitmapHeight becoming 720, so the bitmap is 720 by 1440 and still keeps the ratio.
            if (bitmapWidth > 1440) {
                bitmapWidth = 1440;
                bitmapHeight = bitmapWidth * whScale;
            }

            if (bitmapWidth % 2 == 1) {
                bitmapWidth += 1;
            }

            synchronized (bitmapLock) {
                try {
                    // The value named bitmapHeight is passed first and so becomes the pixel width.
                    bitmap = Bitmap.createBitmap((int) bitmapHeight, (int) bitmapWidth,
                            Bitmap.Config.ARGB_4444);
                    bitmapCanvas = new Canvas(bitmap);
                    bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    float materialRealWidth = material.getInteriorWidth();
                    // Scaling by bitmap width over interior width lets drawMask work in interior
                    // coordinates; 800 pixels over 1080 gives about 0.741. An exception here is
                    // only printed.
                    float realWidthScale = bitmap.getWidth() / materialRealWidth;
                    bitmapCanvas.scale(realWidthScale, realWidthScale);
                    markDirty();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Defaults to the interior center once a size is known.
        if (lineCentPoint == null) {
            lineCentPoint = new PointF(lastWidth / 2f,
                    lastHeight / 2f);
        }
        measure(playTime);
        // The version rises on every dirty pass, even when there is no bitmap to draw into.
        if (dirty) {
            synchronized (bitmapLock) {
                if (bitmap != null&&!bitmap.isRecycled()) {
                    bitmapCanvas.drawPaint(paint);
                    drawMask(bitmapCanvas);
                }
            }

            version += 1;
            material.getRenderer().setMaskVersion(version);
            dirty = false;
        }

    }

}
