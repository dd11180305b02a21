/*
 * Draws a sticker track as a coloured TouchTrack body with a small icon of the sticker near its
 * left edge, plus a KeyframeRenderer widget for keyframes. setPart chooses where the icon comes
 * from based on the media path. Paths containing "diySticker" or "giphy" are decoded from file at
 * reduced size. Other paths are matched against resources in TrackStyle.sharedList: an image
 * resource supplies its icon bitmap, and an online resource's URL is loaded asynchronously with
 * Glide. The icon is fetched only while iconBitmap is null. drawWidgets scales the icon to fit the
 * track, clips it to the body and shifts it by visibleOffset.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.TrackStyle;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import app.track.render.KeyframeRenderer;
import util.DensityUtil;

/**
 * 贴纸贴图轨道
 */

public class StickerTrack2 extends TouchTrack {

  /**
   * Stays null until a source is found. The Glide callback may fill it later, and drawWidgets
   * starts drawing it from then on.
   */
  protected Bitmap iconBitmap = null;
  protected Context context2 = TrackStyle.context;
  /**
   * Icon width in pixels (16dp). The height follows the bitmap's aspect ratio.
   */
  protected float iconSize;
  private RectF clipRect;
  private RectF iconRect;
  private Paint iconPaint;
  private Paint dimPaint;
  /**
   * When true, drawWidgets paints with dimPaint (alpha 100) instead of iconPaint.
   */
  private boolean dimmed;

  public StickerTrack2() {
    super();
    trackPaint.setColor(Color.parseColor("#C68E8E"));
    clipRect = new RectF();
    iconRect = new RectF();
    iconSize = DensityUtil.dp2px(context2, 16);
    iconPaint = new Paint();
    dimPaint = new Paint();
    // Fixed alpha for dimmed drawing. setAlpha changes only iconPaint, so a dimmed icon ignores
    // the track alpha.
    dimPaint.setAlpha(100);
  }

  @Override
  protected void drawWidgets(Canvas canvas) {
    // Nothing to draw before a bitmap arrives. A recycled bitmap is skipped because drawing it
    // would throw.
    if (iconBitmap == null || iconBitmap.isRecycled()) {
      return;
    }
    int layer = canvas.save();
    float iconWidth = iconSize;
    // Keeps the aspect ratio. For example, a 200x100 bitmap with iconSize 48px gives a height of
    // 100/200*48 = 24px.
    float iconHeight = (float) iconBitmap.getHeight() / iconBitmap.getWidth() * iconWidth;

    // Caps the height at trackHeight minus 4dp and recomputes the width. For example, with
    // trackHeight 40 and 4dp = 8px the cap is 32, so a 100x200 bitmap becomes 32 high and 16 wide
    // instead of 96 high.
    if (iconHeight > trackHeight - DensityUtil.dp2px(context2, 4)) {//当需要绘制的icon高度超过轨道高度
      iconHeight = trackHeight - DensityUtil.dp2px(context2, 4);
      iconWidth = iconHeight * ((float) iconBitmap.getWidth()) / ((float) iconBitmap.getHeight());
    }
    clipRect.set(bodyRect);

    // Clipping to the body keeps the icon inside a track that is narrower than the icon.
    canvas.clipRect(clipRect);

    //出左侧边界时绘制水平平移
    float leftStart = visibleOffset;
    leftStart += bodyRect.left + DensityUtil.dp2px(context2, 8);
    // Centres the icon in the track's full location height, measured from the body's top.
    float topStart = bodyRect.top + (location.height() - iconHeight) / 2f;
    // Coordinates are truncated to whole pixels before the destination rect is built.
    int leftIcon = (int) leftStart;
    int topIcon = (int) topStart;
    iconRect.set(leftIcon, topIcon, leftIcon + iconWidth, topIcon + iconHeight);

    if (dimmed) {
      canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), iconRect, dimPaint);
    } else {
      canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), iconRect, iconPaint);
    }
    // Restores the clip so later drawing on the canvas is not limited to this body.
    canvas.restoreToCount(layer);
  }

  /**
   * Looks up the icon among the shared resource managers. Image resources match by exact file
   * name, and online resources match when the path contains "group_name". The first match ends
   * the search, so later managers are not scanned.
   */
  public void getIconBitmap(String imagePath) {
    List<WBManager> list = TrackStyle.sharedList;
    if (list == null) {// 共享列表可能为空
      return;
    }
    for (WBManager manager : list) {
      int count = manager.getCount();
      for (int i = 0; i < count; i++) {
        final WBRes res = manager.getRes(i);
        if (res instanceof WBImageRes) {
          WBImageRes imgRes = (WBImageRes) res;
          // equals is called on imagePath, so imagePath must be non-null here.
          if (imagePath.equals(imgRes.getImageFileName())) {
            iconBitmap = imgRes.getIconBitmap();
            return;
          }
        } else if (res instanceof OnlineRes) {
          OnlineRes onlineRes = (OnlineRes) res;
          // The key is group name, underscore, name. For example, group "a" and name "b" give
          // "a_b", which may appear anywhere in imagePath.
          String nameSuffix = onlineRes.getGroupName() + "_" + onlineRes.getName();
          if (imagePath.contains(nameSuffix)) {
            // RGB_565 uses two bytes per pixel and drops the alpha channel, which keeps the icon's
            // memory use small.
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            Glide.with(context2)
                 .asBitmap()
                 .load(onlineRes.getUrl())
                 .apply(options)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .into(new CustomTarget<Bitmap>() {

                   @Override
                   public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     // Glide delivers the bitmap on the main thread. Invalidating animRepeater,
                     // when one is set, gets the newly arrived icon drawn.
                     iconBitmap = resource;
                     if (animRepeater != null) {
                       animRepeater.invalidate();
                     }
                   }

                   @Override
                   public void onLoadCleared(Drawable placeholder) {

                   }
                 });
            // Returns as soon as the request starts, so iconBitmap is still null when this method
            // returns for an online resource.
            return;
          }
        }
      }
    }
  }

  @Override
  protected void preDrawSelect(Canvas canvas) {
    // Draws the keyframe renderer created in setPart with alphaPaint's current alpha.
    if (trackListener != null) {
      trackListener.setAlpha2(alphaPaint.getAlpha());
      trackListener.draw(canvas);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    super.setAlpha(alpha);
    // iconPaint is assigned only after super() returns, so a call made during superclass
    // construction would see null.
    if (iconPaint != null) {
      iconPaint.setAlpha(alpha);
    }
  }

  @Override
  public void setPart(MaterialPart part) {
    super.setPart(part);
    // The keyframe renderer is created and added once; later setPart calls reuse it.
    if (trackListener == null) {
      trackListener = new KeyframeRenderer(this);
      addTrackWidget(trackListener);
    }
    // A part without a media part gets no icon.
    MediaPart mediaPart = part.getMediaPart();
    if (mediaPart == null) {
      return;
    }
    String outerPath = mediaPart.getMediaPath().getPath();
    if (outerPath.contains("diySticker") || outerPath.contains("giphy")) {
      // The icon is loaded only while none is set, so later parts keep the first icon.
      if (iconBitmap == null) setSdcardIconBitmap(outerPath);
    } else {
      if (iconBitmap == null) {
        getIconBitmap(outerPath);
      }
    }
  }

  public void setSdcardIconBitmap(String outerPath) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // Decodes at reduced resolution to save memory. A failed decode returns null, which leaves no
    // icon.
    opts.inSampleSize = 3;
    opts.inJustDecodeBounds = false;
    iconBitmap = BitmapFactory.decodeFile(outerPath, opts);

  }

  @Override
  public void update() {
    super.update();
  }
}
