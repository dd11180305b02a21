/*
 * Draws a sticker material as a timeline track: a coloured bar with the sticker's icon scaled to
 * fit near its left edge, plus a keyframe widget drawn while the track is selected. setPart
 * attaches the part, creates the keyframe widget once, and loads the icon. The icon is either
 * decoded from the media file or found by searching the shared resource managers for a matching
 * entry. drawWidgets then draws whatever icon was found. The icon is loaded only while it is still
 * null, so later parts keep the first icon.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.videoeditor.maker.picslide.widgets.KeyframeTimelineView;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

/**
 * @Description: 贴纸轨道
 */
public class StickerTrack extends MyTouchStreamer {

    /**
     * Stays null when no icon is found or decoding fails; drawWidgets then draws nothing.
     */
    protected Bitmap icon = null;
    protected Context context = TrackStyle.context;

    /**
     * Target icon width in pixels; drawWidgets shrinks it, keeping the aspect ratio, when the
     * height has to be capped.
     */
    protected float iconWidth;
    //bmp画笔
    private Paint bmpPaint;

    private Paint hidePaint;

    //剪裁矩形
    private RectF clipRect;

    private RectF iconRect;


    public StickerTrack() {
        paint.setColor(Color.parseColor("#6F5D47"));
        smallPaint.setColor(Color.parseColor("#CCE4B0E8"));

        clipRect = new RectF();
        iconRect = new RectF();

        iconWidth = DensityUtil.dp(context, 20);

        bmpPaint = new Paint();

        hidePaint = new Paint();
        hidePaint.setAlpha(100);
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        // Matches the keyframe markers' alpha to the selection paint before drawing them over the
        // selected track.
        if (keyframe != null) {
            keyframe.setAlpha2(selectPaint.getAlpha());
            keyframe.drawItems(canvas);
        }
    }


    @Override
    protected void drawWidgets(Canvas canvas) {
        if (icon == null || icon.isRecycled()) {
            return;
        }

        int state = canvas.save();

        float width = iconWidth;
        // Scales the height by the icon's aspect ratio, then caps it at the track height minus
        // 4dp. For a 100x200 icon and a 60px target width, the height is 120; on a 90px track with
        // 4dp = 12px the cap is 78, so the height becomes 78 and the width 39.
        float height = width * ((float) icon.getHeight() / icon.getWidth());
        if (height > trackHeight - DensityUtil.dp(context, 4)) {
            height = trackHeight - DensityUtil.dp(context, 4);
            width = height * icon.getWidth() / icon.getHeight();
        }

        // Clipping to the visible part keeps the icon from spilling past the bar when the part is
        // short; the saved state is restored at the end so the clip does not affect later drawing.
        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);

        float leftX = drawPartRect.left + DensityUtil.dp(context, 8) + iconLeftMargin;
        // Centres the icon vertically within the track's location height.
        float centerY = drawPartRect.top + (location.height() - height) / 2f;

        iconRect.set((int) leftX, (int) centerY, (int) leftX + width, (int) centerY + height);
        canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), iconRect, bmpPaint);

        canvas.restoreToCount(state);
    }

    public void getIconBitmap(String path) {
        // Scans every shared manager in order and takes the first WebP sticker or image resource
        // whose file path equals the given path; on no match the icon is left unchanged. The path
        // must not be null, since it is compared with equals.
        List<WBManager> list = (List<WBManager>) TrackStyle.sharedList;
        int length = list.size();
        for (int j = 0; j < length; j++) {
            WBManager sharedManager = list.get(j);
            int count = sharedManager.getCount();
            for (int i = 0; i < count; i++) {

                WBRes sharedRes = sharedManager.getRes(i);
                if (sharedRes instanceof WebpStickerRes) {
                    WebpStickerRes webpStickerRes = (WebpStickerRes) sharedRes;
                    if (path.equals(webpStickerRes.getWebpPath())) {
                        icon = webpStickerRes.getIconBitmap();
                        return;
                    }
                } else if (sharedRes instanceof WBImageRes) {
                    WBImageRes imgRes = (WBImageRes) sharedRes;
                    if (path.equals(imgRes.getImageFileName())) {
                        icon = imgRes.getIconBitmap();
                        return;
                    }
                }
            }
        }
    }


    public void setSdcardIconBitmap(String iconPath) {
        //设置sdcard上的图片bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the file subsampled, about a third of each side, since only a small icon is
        // needed; decodeFile returns null when the file cannot be decoded.
        options.inSampleSize = 3;
        options.inJustDecodeBounds = false;
        icon = BitmapFactory.decodeFile(iconPath, options);
    }


    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);

        // The keyframe widget is created and registered only once, even when setPart is called
        // again.
        if (keyframe == null) {
            keyframe = new KeyframeTimelineView(this);
            addTrackWidget(keyframe);
        }

        MediaPart m = part.getMediaPart();
        // Without a media part there is no path to load from, but the keyframe widget above is
        // still set up.
        if (m == null) {
            return;
        }
        String path = m.getMediaPath().getPath();

        // Paths containing either marker are decoded straight from the file; any other path is
        // looked up in the shared resources.
        if(path.contains("diySticker") || path.contains("giphy")) {
            if (icon == null) {
                setSdcardIconBitmap(path);
            }
        }else if (icon == null) {
            getIconBitmap(path);
        }

    }


    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The icon is drawn with bmpPaint, so its alpha follows the track's.
        if (bmpPaint != null) {
            bmpPaint.setAlpha(alpha);
        }
    }

    @Override
    public void update() {
        super.update();
    }
}
