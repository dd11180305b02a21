/*
 * Shows a picture-in-picture clip on the timeline as a rounded thumbnail strip, with keyframe
 * markers and an audio fade icon when the media has audio. setPart attaches the thumbnail and
 * keyframe widgets and finds the audio child. update then derives the on-screen location, the
 * source window, the speed and the drag limits from the part. Dragging an edge moves location
 * within those limits, and onPostLRThumb turns the new width into a source window for the
 * thumbnails. Each redraw of the draw rectangle rebuilds the clip path and the thumbnail bounds.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.mask.PlaySpeedDecor;
import app.track.render.ThumbnailRenderer;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.KeyframeTimelineView;

import java.util.List;

import util.DensityUtil;

import media.AudioMediaPart;
import media.ImageMediaPart;

public class PIPTrack extends MyTouchStreamer {

    /**
     * First audio child of the material's media, or null; only when set is the fade icon drawn.
     */
    private AudioMediaPart audioMediaPart;

    private ImageMediaPart texturePart;

    /**
     * Source media window, in milliseconds, shown by the thumbnails. update reads it from
     * texturePart, and edge drags move one end of it.
     */
    private long startSourceTime, endSourceTime;

    /**
     * Kept at 1 unless the part is a PlaySpeedDecor; it scales the conversion between timeline
     * time and source time.
     */
    private float speed = 1f; // 倍速

    /**
     * 音频淡入尺寸
     */
    int fadeLeftPadding = 0;
    int fadeBottomPadding = 0;
    int fadeHeight = 0;
    int fadeWidth = 0;


    private Drawable fadeIcon;

    enum TouchThumbType {
        NONE, LEFT, RIGHT
    }

    /**
     * Edge dragged last; onPostLRThumb moves the matching end of the source window.
     */
    protected TouchThumbType touchThumbType = TouchThumbType.NONE;

    private ThumbnailRenderer thumbnail;

    /**
     * Rounded outline of the draw rectangle that clips the thumbnail strip.
     */
    private Path roundMaskPath = new Path();

    private Paint drawMaskPaint = new Paint(); // 底透黑色

    public PIPTrack() {
        super();

        drawMaskPaint.setColor(Color.parseColor("#1f000000"));// 透黑色

        paint.setColor(TrackStyle.getBackgroundColor());

        fadeLeftPadding = DensityUtil.dpToPx(context, 2);

        fadeBottomPadding = DensityUtil.dpToPx(context, 2);

        fadeHeight = DensityUtil.dpToPx(context, 20);

        fadeWidth = DensityUtil.dpToPx(context, 20);

        fadeIcon = context.getResources().getDrawable(R.drawable.audio_fade_icon);

    }

    /**
     * 画音频淡入图标特效
     */
    private void drawFade(Canvas canvas) {
        if (audioMediaPart == null) {
            return;
        }

        if (audioMediaPart.getDuration() <= 0) {
            return;
        }

        // Clips 50dp wide or narrower show no fade icon.
        if (location.width() <= DensityUtil.dpToPx(context, 50)) {
            return;
        }

        int fadeWidth = DensityUtil.dpToPx(context, 20);
        int fadeHeight = DensityUtil.dpToPx(context, 20);
        // A 20dp square placed 2dp in from the bottom-left corner of drawPartRect.
        Rect rect = new Rect((int) drawPartRect.left + fadeLeftPadding, (int) drawPartRect.bottom - (fadeBottomPadding + this.fadeHeight),
                (int) drawPartRect.left + fadeLeftPadding + fadeWidth, (int) drawPartRect.bottom - (fadeBottomPadding + this.fadeHeight) + fadeHeight);
        fadeIcon.setBounds(rect);
        fadeIcon.draw(canvas);
    }

    private AudioMediaPart getAudioFromMaterial(MaterialPart material) {
        if (material.getMediaPart() != null) {
            // Returns the first AudioMediaPart among the children, or null when there is none or
            // the material has no media.
            List<MediaPart> subMediaSegment = (List<MediaPart>) material.getMediaPart().getChildParts();
            for (MediaPart subMedia : subMediaSegment) {
                if (subMedia instanceof AudioMediaPart) {
                    return (AudioMediaPart) subMedia;
                }
            }
        }
        return null;
    }

    private void updateThumbnail() {
        if (this.thumbnail != null) {
            // Rebuilds the clip path from the current draw rectangle, then passes the source
            // window, speed and bounds to the renderer, so the strip matches the rectangle.
            this.roundMaskPath.reset();
            this.roundMaskPath.addRoundRect(this.drawPartRect, round, round, Path.Direction.CW);

            this.thumbnail.setStartTime(startSourceTime);
            this.thumbnail.setEndTime(endSourceTime);
            this.thumbnail.setScale(speed);
            this.thumbnail.updateBounds(this.drawPartRect);
        }
    }

    @Override
    public void changeEndTime(long endTime) {
        // After the part's time changes, the selection rectangle is refreshed from it.
        this.part.setEndTime(endTime);

        updateSelectRect();
    }

    @Override
    public void changeStartTime(long startTime) {
        this.part.setStartTime(startTime);

        updateSelectRect();
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int saved = canvas.save();

        // While the track is moved, the thumbnails follow the move paint's alpha; otherwise they
        // follow the base paint's alpha.
        if (isMove) {
            this.thumbnail.setAlpha2(movePaint.getAlpha());
        } else {
            this.thumbnail.setAlpha2(paint.getAlpha());
        }

        // Clipping is undone by restoreToCount, so the fade icon is drawn outside the rounded
        // mask.
        canvas.clipPath(roundMaskPath);

        if (this.thumbnail != null) {
            this.thumbnail.draw(canvas);
        }

        canvas.restoreToCount(saved);

        drawFade(canvas);
    }

    protected void onPostLRThumb() {
        // Width and duration are taken from the edited location before the draw data is
        // recomputed.
        trackWidth = location.width();

        totalTime = pix2time(trackWidth);

        updateDrawData();

        // When the track is no wider than the draw rectangle, the selection takes the whole
        // location and the mask is rebuilt. Otherwise the source window shifts and the thumbnails
        // are refetched.
        if (trackWidth <= drawPartRect.width()) { // 变为实心
            this.selectRect.set(this.location);

            this.roundMaskPath.reset();

            if (selectRect.width() > 0 && selectRect.height() > 0) {
                float radius = this.round;
                // The corner radius drops to 0 when either side of the rectangle is smaller than
                // it.
                if (selectRect.width() < radius || selectRect.height() < radius) {
                    radius = 0;
                }

                this.roundMaskPath.addRoundRect(this.selectRect, radius, radius, Path.Direction.CW);
            }

            updateSelectRect();


        } else {
            // Only the dragged side of the source window moves. End 8000 with totalTime 4000 at
            // speed 2 gives start 0.
            if (touchThumbType == TouchThumbType.LEFT) {
                startSourceTime = (long) (endSourceTime - totalTime * speed);
            } else if (touchThumbType == TouchThumbType.RIGHT) {
                endSourceTime = (long) (startSourceTime + totalTime * speed);
            }

            if (this.thumbnail != null) {
                this.thumbnail.getThumbnails();
            }
        }

    }

    @Override
    public void postLeftThumb(float xValue) {
        // A move is accepted only if the new left edge stays at or right of leftBorder and left of
        // the right edge, so the width stays positive. A rejected move changes nothing and
        // notifies no one.
        if (leftBorder <= location.left + xValue && location.left + xValue < location.right) {
            location.left += xValue;

            touchThumbType = TouchThumbType.LEFT;

            onPostLRThumb();

            if (postThumbListener != null) {
                postThumbListener.onPostThumb(this);
            }
        }
    }

    @Override
    public void postRightThumb(float xValue) {
        // A move is accepted only if the new right edge stays at or left of rightBorder and right
        // of the left edge.
        if (rightBorder >= location.right + xValue && location.right + xValue > location.left) {
            location.right += xValue;

            touchThumbType = TouchThumbType.RIGHT;

            onPostLRThumb();

            if (postThumbListener != null) {
                postThumbListener.onPostThumb(this);
            }
        }
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

        // Keyframe markers fade together with the selection paint.
        if (this.keyframe != null) {
            this.keyframe.setAlpha2(selectPaint.getAlpha());

            this.keyframe.drawItems(canvas);
        }

    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);

        if (part.getMediaPart() != null) {
            // The media's source part is cast to ImageMediaPart; its source times and type feed
            // update.
            texturePart = (ImageMediaPart) part.getMediaPart().getSourcePart();
        }

        // The widgets are created once, and later setPart calls reuse them.
        if (this.thumbnail == null) {
            this.thumbnail = new ThumbnailRenderer(this);
            this.addTrackWidget(this.thumbnail);
        }

        if (this.keyframe == null) {
            this.keyframe = new KeyframeTimelineView(this);
            this.addTrackWidget(this.keyframe);
        }

        audioMediaPart = getAudioFromMaterial(part);
    }

    @Override
    public void setTopMobile(float topMobile) {
        super.setTopMobile(topMobile);
    }

    @Override
    public void update() {
        if (this.part != null) {

            // Location is recomputed from the part's timeline times, overwriting any drag state.
            float left = (float) this.time2pix(this.part.getStartTime());
            float right = (float) this.time2pix(this.part.getEndTime());

            this.location.left = left;
            this.location.right = right;

            this.totalTime = this.part.getEndTime() - this.part.getStartTime();
            this.trackWidth = this.location.width();
        }

        if (texturePart != null) {
            startSourceTime = texturePart.getStartSourceTime();
            endSourceTime = texturePart.getEndSourceTime();
        }

        // speed changes only for a PlaySpeedDecor part; otherwise it keeps its current value.
        if (part instanceof PlaySpeedDecor) {
            PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) part;
            speed = playSpeedDecor.getSpeedMultiple();
        }

        // For non-image media the edges are limited by the unused source before and after the
        // trimmed range, divided by speed (source time over speed is timeline time, as in
        // VideoTrack and AudioTrack). Images have no source limit.
        if (texturePart != null && texturePart.getMediaType() != MediaPath.MediaType.IMAGE) {
            long startOffsetTime = startSourceTime;
            // Example: part start 5000, source start 2000 and speed 2 give 4000 ms as the furthest
            // left edge.
            leftBorder = (float) time2pix(Math.round(this.part.getStartTime() - startOffsetTime / speed));

            long endOffsetTime = texturePart.getMediaPath().getDuration() - endSourceTime;
            rightBorder = (float) time2pix(Math.round(this.part.getEndTime() + endOffsetTime / speed));
        } else {
            leftBorder = 0;
            // Images can stretch left to 0 and right without a practical limit.
            rightBorder = Long.MAX_VALUE;
        }

        // When the track is not selected, the selection and handle paints are made transparent.
        if (!isSelect) {
            selectPaint.setAlpha(0);
            thumbPaint.setAlpha(0);
        }

        updateDrawData();
    }

    @Override
    protected void updateDrawData() {
        // Once the base class recomputes the draw rectangle, the thumbnails and mask follow it.
        super.updateDrawData();

        updateThumbnail();
    }

    @Override
    protected void updateDrawRectTop(float topMobile) {
        // A vertical shift of the draw rectangle also moves the thumbnail bounds and the clip
        // path.
        super.updateDrawRectTop(topMobile);

        updateThumbnail();
    }
}
