/*
 * Draws a video or image clip track with thumbnails from a ThumbnailRenderer, clipped to a rounded
 * body, and keeps the media in and out points in step with trimming. update works out the track's
 * x range, duration, speed multiple, pixels per second and trim stop limits. The speed multiple
 * comes from a PlaySpeedDecor found through SyncAction. updateDrawData then rebuilds the clip path
 * and pushes the in/out points, speed and bounds into the renderer. Dragging a side thumb moves
 * location, records the side, and has onPostLRThumb recompute the duration. When the track
 * outgrows the body, onPostLRThumb also moves the media point on the dragged side. Start and end
 * changes keep at least minDurationMs between them.
 */
package biz.renvania.materialtracks.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import app.mask.PlaySpeedDecor;
import app.sync.SyncAction;
import media.ImageMediaPart;
import app.track.render.KeyframeRenderer;
import app.track.render.ThumbnailRenderer;

/**
 * 画面轨道video
 */
public class VideoTrack2 extends TouchTrack {

  /**
   * Speed multiple from PlaySpeedDecor. It stays at 1.0 until update finds a decor. onPostLRThumb
   * converts track time to media time by dividing by it.
   */
  private float speedScale = 1.0f;
  private ImageMediaPart mediaPart;
  private ThumbnailRenderer thumbnailRenderer;
  /**
   * In and out points in media time. update reads them from mediaPart, and onPostLRThumb rewrites
   * one of them when trimming.
   */
  private long mediaInPoint, mediaOutPoint;
  /**
   * Recomputed in update as trackWidth divided by the duration in seconds. For example, 300px over
   * 5000ms gives 60.
   */
  protected float pxTimeScale = 1.0f; //每秒所占的像素

  /**
   * Records which thumb was dragged last, so onPostLRThumb knows which media point to move.
   */
  enum DragSide {NONE, LEFT, RIGHT}

  protected DragSide dragSide = DragSide.NONE;
  /**
   * Rebuilt only when the body has a positive size. drawWidgets clips the thumbnails to it.
   */
  private Path clipPath = new Path();
  private Paint dimPaint = new Paint();

  public VideoTrack2() {
    super();
    dimPaint.setColor(Color.parseColor("#1f000000"));
    trackPaint.setColor(Color.parseColor("#B1C68E"));
  }

  private void updateThumbnail() {
    if (thumbnailRenderer != null) {
      if (bodyRect.width() > 0 && bodyRect.height() > 0) {
        //更新clip path
        Path path = new Path();
        float mCornerRadius = this.cornerRadius;
        // Corners become square when the body is smaller than the radius in either direction. For
        // example, radius 8 with width 5 gives radius 0.
        if (bodyRect.width() < mCornerRadius || bodyRect.height() < mCornerRadius) {
          mCornerRadius = 0;
        } else {
          mCornerRadius = this.cornerRadius;
        }
        // The radius is cast to int, so a fractional radius is truncated.
        path.addRoundRect(bodyRect, (int) mCornerRadius, (int) mCornerRadius, Path.Direction.CW);
        clipPath = path;
      }
      // The renderer gets the new times even when the body is empty; only the clip path rebuild is
      // skipped.
      thumbnailRenderer.setStartTime(mediaInPoint);
      thumbnailRenderer.setEndTime(mediaOutPoint);
      thumbnailRenderer.setScale(speedScale);
      thumbnailRenderer.updateBounds(bodyRect);
    }
  }

  @Override
  public void changeEndTime(long time) {
    if (part == null) {
      return;
    }
    long startTime = part.getStartTime();
    // An end less than minDurationMs after the start is pushed to exactly start +
    // minDurationMs. For example, start 1000, min 500 and time 1200 give an end of 1500.
    if (time - startTime < minDurationMs) {
      time = startTime + minDurationMs;
    }
    part.setEndTime(time);
    updateSelectRect();
  }

  @Override
  public void changeStartTime(long time) {
    if (part == null) {
      return;
    }
    long endTime = part.getEndTime();
    // The mirror of changeEndTime: a start less than minDurationMs before the end is set to end -
    // minDurationMs.
    if (endTime - time < minDurationMs) {
      // For example, with end 3000 and min 500, a requested start of 2800 becomes 2500.
      time = endTime - minDurationMs;
    }
    part.setStartTime(time);
    updateSelectRect();
  }

  @Override
  protected void drawWidgets(Canvas canvas) {
    int layer = canvas.save();
    if (moving && thumbnailRenderer != null) {//拖动模式特效栏透明度不一样
      thumbnailRenderer.setAlpha2(movePaint.getAlpha());
    } else if (thumbnailRenderer != null) {
      thumbnailRenderer.setAlpha2(trackPaint.getAlpha());
    }
    // Clips only when the body has size, matching the condition under which clipPath is rebuilt.
    if (bodyRect.width() > 0 && bodyRect.height() > 0) {
      canvas.clipPath(clipPath);
    }
    if (thumbnailRenderer != null) {
      thumbnailRenderer.drawThumbnails(canvas);
    }
    canvas.restoreToCount(layer);
  }

  @Override
  public float getPxTimeScale() {
    return pxTimeScale;
  }

  /**
   * Runs after a thumb drag has changed location.left or location.right.
   */
  protected void onPostLRThumb() {
    trackWidth = location.width();
    // Converts the new width back into track milliseconds.
    totalTime = pix2time(trackWidth);
    updateDrawData();
    if (trackWidth > bodyRect.width()) {//超出时进入裁切模式
      //处理拉伸到边界时的裁切
      if (dragSide == DragSide.LEFT) {
        // Media span equals track time divided by speed. For example, out 8000, totalTime 3000 and
        // speed 2 give an in point of 8000 - 1500 = 6500.
        mediaInPoint = (long) (mediaOutPoint - totalTime / speedScale);
      } else if (dragSide == DragSide.RIGHT) {
        mediaOutPoint = (long) (mediaInPoint + totalTime / speedScale);
      }
      if (thumbnailRenderer != null) {
        // Asks the renderer to fetch thumbnails again for the new media range.
        thumbnailRenderer.getThumbnails();
      }
    } else {//没有超出时进入全部显示模式
      // When the track fits, innerRect takes the whole location and gets its own rounded clip
      // path, and the media points stay unchanged.
      innerRect.set(location);
      if (innerRect.width() > 0 && innerRect.height() > 0) {
        //更新clip path
        Path path = new Path();
        float mCornerRadius = this.cornerRadius;
        if (innerRect.width() < mCornerRadius || innerRect.height() < mCornerRadius) {
          mCornerRadius = 0;
        } else {
          mCornerRadius = this.cornerRadius;
        }
        path.addRoundRect(innerRect, (int) mCornerRadius, (int) mCornerRadius, Path.Direction.CW);
        clipPath = path;
      }
      updateSelectRect();
    }
  }

  @Override
  public void postLeftThumb(float dx) {
    float left = location.left + dx;
    // A leftStopValue of -1 means no limit. Otherwise the new left must be at or past the stop and
    // still left of the right edge, or the drag is reported as a limit.
    if ((leftStopValue == -1 || (leftStopValue <= left && left < location.right))) {
      // Shrinking below minTrackWidth is refused and reported as a limit without moving.
      if (dx > 0 && left > location.right - minTrackWidth) {
        if (null != thumbListener) {
          thumbListener.onLeftThumbLimit();
        }
        return;
      }
      location.left += dx;
      dragSide = DragSide.LEFT;
      onPostLRThumb();
      if (null != thumbListener) {
        thumbListener.onLeftThumb(dx);
      }
    } else {
      if (null != thumbListener) {
        thumbListener.onLeftThumbLimit();
      }
    }
  }

  @Override
  public void postRightThumb(float dx) {
    float right = location.right + dx;
    // Mirror of the left thumb check: with a stop set, the new right must not pass it and must
    // stay right of the left edge.
    if ((rightStopValue == -1 || (rightStopValue >= right && right > location.left))) {
      // Shrinking below minTrackWidth from the right is refused the same way.
      if (dx < 0 && right < location.left + minTrackWidth) {
        if (null != thumbListener) {
          thumbListener.onRightThumbLimit();
        }
        return;
      }
      location.right += dx;
      dragSide = DragSide.RIGHT;
      onPostLRThumb();
      if (null != thumbListener) {
        thumbListener.onRightThumb(dx);
      }
    } else {
      if (null != thumbListener) {
        thumbListener.onRightThumbLimit();
      }
    }

  }

  @Override
  protected void preDrawSelect(Canvas canvas) {
    if (trackListener != null) {
      trackListener.setAlpha2(alphaPaint.getAlpha());
      trackListener.draw(canvas);
    }
  }

  @Override
  public void setPart(MaterialPart part) {
    super.setPart(part);
    if (part.getMediaPart() != null) {
      // The cast throws ClassCastException if the media is not an ImageMediaPart. When the new
      // part has no media part, the previous mediaPart is kept.
      mediaPart = (ImageMediaPart) part.getMediaPart().getMedia();
    }
    // Each setPart replaces the thumbnail renderer. The old one is removed first so two renderers
    // are never attached.
    if (thumbnailRenderer != null) {
      removeTrackWidget(thumbnailRenderer);
    }
    thumbnailRenderer = new ThumbnailRenderer(this);
    addTrackWidget(thumbnailRenderer);
    // The keyframe renderer, unlike the thumbnail renderer, is created only once.
    if (trackListener == null) {
      trackListener = new KeyframeRenderer(this);
      addTrackWidget(trackListener);
    }
  }

  @Override
  public void setTopMobile(float top) {
    super.setTopMobile(top);
  }

  @Override
  public void update() {
    //影音内容时间
    if (part != null) {
      // Maps the part's start and end times to x positions.
      float startX = (float) time2pix(part.getStartTime());
      float endX = (float) time2pix(part.getEndTime());
      location.left = startX;
      location.right = endX;
      totalTime = part.getEndTime() - part.getStartTime();
      trackWidth = location.width();
    }
    //影音时间
    if (mediaPart != null) {
      mediaInPoint = mediaPart.getInPoint();
      mediaOutPoint = mediaPart.getOutPoint();
    }
    if (part != null) {
      SyncAction<PlaySpeedDecor> finder = new SyncAction<>(PlaySpeedDecor.class, part);
      PlaySpeedDecor speedDecor = finder.find();
      if (speedDecor != null) {
        // Without a decor, the previous speedScale is kept.
        speedScale = speedDecor.getSpeedMultiple();
      }
      pxTimeScale = (float) (trackWidth / (part.getDuration() / 1000d));
    }
    //拉伸边界

    if (mediaPart == null || mediaPart.getMediaType() == MediaPath.MediaType.IMAGE) {
      //图片没有拉伸边界，不处理
      leftStopValue = -1;
      rightStopValue = -1;
    } else {
      //有拉伸边界，则更新两端拉伸边界
      leftStopValue = (float) time2pix((long) Math.round(part.getStartTime() - mediaInPoint * speedScale));
      // The left stop is the part start minus the unused head (in point times speed). For example,
      // start 2000, in point 1000 and speed 2 give a stop at time 0. The right stop adds the
      // unused tail, duration minus out point, times speed: end 5000, duration 10000, out 8000 and
      // speed 2 give 9000.
      long duration = mediaPart.getMediaPath().getDuration();
      long roundedUpTime = duration - mediaOutPoint;
      rightStopValue = (float) time2pix((long) Math.round(part.getEndTime() + roundedUpTime * speedScale));
    }
    // Rebuilds the draw data and, through the override below, the thumbnail clip path and renderer
    // state.
    updateDrawData();
  }

  @Override
  protected void updateDrawData() {
    super.updateDrawData();
    //更新缩略图矩阵
    updateThumbnail();
  }

  @Override
  protected void updateDrawRectTop(float top) {
    super.updateDrawRectTop(top);
    // Keeps the clip path and renderer bounds in step when only the top changes.
    updateThumbnail();
  }

}
