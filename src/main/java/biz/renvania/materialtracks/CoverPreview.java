/*
 * Draws the cover thumbnail at the right end of a track row: a square image with rounded corners,
 * a dark mask, a centred label and an edit icon in its bottom-right corner. loadCover chooses the
 * image and renders it into a new square bitmap. It uses an image-type cover material whose path
 * changed, or else a cached first frame of the video layer. layout sets where the preview goes,
 * and draw paints it. The bitmap that loadCover replaces stays alive until the next draw, which
 * recycles it after painting the new one.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import util.DensityUtil;
import u6.BitmapLoader;

/**
 * 封面预览控件
 */
public class CoverPreview {

    private Context context = TrackStyle.context;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Side length of the square edit icon, 15dp.
     */
    protected int iconSize = DensityUtil.dpToPx(context, 15);
    private float textX;
    private float textY;
    private Rect bounds = new Rect();
    private Rect iconBounds = new Rect();

    private Paint maskPaint;
    private Drawable editIcon;
    private Paint textPaint;
    private String label;

    private Bitmap coverBitmap;
    private MediaPath mediaPath;
    private float cornerRadius;
    /**
     * Holds the bitmap that loadCover just replaced; draw recycles it and clears the field.
     */
    private Bitmap previousBitmap;

    public CoverPreview() {
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.parseColor("#60000000"));

        editIcon = context.getResources().getDrawable(R.mipmap.img_cover_edit);
        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 10));
        label = context.getString(R.string.cover);
    }

    /**
     * 在画布上绘制出控件
     */
    public void draw(Canvas canvas) {
        try {
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                // The whole source bitmap is scaled into bounds; loadCover always produces a
                // square bitmap, so it is not distorted when bounds is square.
                canvas.drawBitmap(coverBitmap, new Rect(0, 0, coverBitmap.getWidth(),
                        coverBitmap.getHeight()), bounds, null);
            }
            RectF rectF = new RectF(bounds);
            // The mask, label and icon are drawn even without a bitmap, so an empty cover still
            // shows them.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
            canvas.drawText(label, textX, textY, textPaint);
            editIcon.draw(canvas);
            if (previousBitmap != null && !previousBitmap.isRecycled()) {
                previousBitmap.recycle();
                previousBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


	public Bitmap getBitmap() {
		return coverBitmap;
	}

    public float getLeft() {
        return bounds.left;
    }

    public boolean contains(float x, float y) {
        return bounds.contains((int) x, (int) y);
    }


    /**
     * True only until the first successful loadCover; later failed loads keep the old bitmap.
     */
    public boolean isEmpty() {
        return coverBitmap == null;
    }

    public void setAlpha(int alpha) {
        editIcon.setAlpha(alpha);
    }


    /**
     * Returns true only when a new rounded bitmap was built and installed. In every other case the
     * current coverBitmap stays as it is.
     */
    public boolean loadCover(MaterialPart materialPart, float size, float cornerRadius) {
        frameWidth = frameHeight = (int) size;
        this.cornerRadius = cornerRadius;
        boolean upload = false;
        boolean exist = false;
        BaseMaterial videoLayerMaterial = null;
        // mediaPath is compared by reference, so the same path object found again does not count
        // as a change. If several VideoLayerMaterial children exist, the last one wins.
        for (int i = 0; i < materialPart.getChildSize(); ++i) {
            MaterialPart material = materialPart.getChild(i);
            if (material instanceof CoverMaterial && material.getMediaPart() != null) {
                MediaPath newMediaPath = material.getMediaPart().getMediaPath();
                if (mediaPath != newMediaPath) {
                    mediaPath = newMediaPath;
                    upload = true;
                }
                exist = true;
            }
            if (material instanceof VideoLayerMaterial) {
                videoLayerMaterial = (VideoLayerMaterial) material;
            }
        }
        // Without a video layer the call returns false before any bitmap work.
        if (videoLayerMaterial == null) {
            return false;
        }
        // With no cover child, the path is cleared so the first-frame fallback applies and a cover
        // added later counts as changed.
        if (!exist) {
            mediaPath = null;
        }
        int frameSize = Math.max(frameWidth, frameHeight);
        Bitmap bitmap = null;
        // Only image-type covers are decoded, and only when the path changed. An unchanged cover
        // leaves bitmap null, so the call returns false and keeps the current image.
        if (upload && mediaPath != null && mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
            Uri newUri = Uri.parse(mediaPath.getPath());
            bitmap = BitmapLoader.loadBitmap(context, newUri, frameSize);
        }
        // 没有封面时使用视频首帧
        if (mediaPath == null && videoLayerMaterial.getChildSize() > 0) {
            MaterialPart material = videoLayerMaterial.getChild(0);
            ResourceManager frameCache = ResourceManager.getInstance();
            MediaPart mediaPart = material.getMediaPart();
            if (mediaPart != null) {
                // The frame is looked up by the first child's media path and its position.
                ResourceManager.CachedFrame cachedFrame = frameCache.getFrame(mediaPart.getMediaPath().getPath(),
                        mediaPart.getPosition());
                if (cachedFrame != null && cachedFrame.bitmap != null && !cachedFrame.bitmap.isRecycled()) {
                    try {
                        bitmap = Bitmap.createBitmap(cachedFrame.bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // Both a positive size and a positive corner radius are required; with radius 0
            // nothing is built and false is returned.
            if (frameSize > 0 && cornerRadius > 0f) {
                Bitmap roundCring = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundCring);
                Path path = new Path();
                RectF roundRect = new RectF(0, 0, frameSize, frameSize);
                float radius = cornerRadius;
                path.addRoundRect(roundRect, (int) radius, (int) radius, Path.Direction.CCW);
                canvas.clipPath(path);

                Rect srcRect = new Rect();
                int srcSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // Takes the centred square of the source. For example, a 1920x1080 image gives
                // srcSize 1080 and srcRect (420, 0, 1500, 1080), which is then scaled into the
                // frameSize square.
                Gravity.apply(Gravity.CENTER, srcSize, srcSize, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        srcRect);
                Rect dstRect = new Rect(0, 0, frameSize, frameSize);

                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                previousBitmap = coverBitmap;
                coverBitmap = roundCring;
                return true;
            }
        }
        return false;
    }

    public void layout(float rightMargin, float topMargin, float trackHeight) {
        // This overrides the frame size set by loadCover. Because the frame height equals
        // trackHeight, top works out to topMargin, and the right edge sits 12dp left of
        // rightMargin.
        this.frameWidth = this.frameHeight = (int) trackHeight;
        int left = (int) rightMargin - DensityUtil.dpToPx(context, 12) - this.frameWidth;
        int top = (int) (topMargin + (trackHeight - this.frameHeight) / 2);
        this.bounds.set(left, top, left + this.frameWidth, top + this.frameHeight);

        // The icon occupies the iconSize square in the frame's bottom-right corner.
        this.iconBounds.set(left + this.frameWidth - iconSize, top + this.frameHeight - iconSize,
                left + this.frameWidth, top + this.frameHeight);
        editIcon.setBounds(iconBounds);
        if (label != null) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Centres the text in the frame; textBounds.left and textBounds.top are offsets from
            // the drawing origin and baseline, so subtracting them aligns the visible glyphs.
            textX = bounds.left + (frameWidth - textBounds.width()) / 2f - textBounds.left;
            textY = bounds.top + (frameHeight - textBounds.height()) / 2f - textBounds.top;
        }
    }


}
