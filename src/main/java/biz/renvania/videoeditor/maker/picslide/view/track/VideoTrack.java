/*
 * Draws and edits one clip on a timeline track. It paints the clip's thumbnails inside a rounded
 * clip area with a mask over them, then adds one of three things: a movement outline; a selection
 * frame with trim handles, duration text and keyframes; or diagonal notches where transitions
 * overlap the clip's ends. update() loads source start and end times, duration and speed from the
 * bound part and sets the pixel borders and width, and updateDrawRect() then derives drawPartRect,
 * the clip path and the transition widths, while updateSelectRect() places the handles. Dragging a
 * handle through postLeftThumb() or postRightThumb() moves one edge of location, and
 * onPostLRThumb() turns that edge back into duration and source times. Selection fades in and out
 * over 300 ms through animRepeater, and the selected flag is cleared only once a fade-out has
 * finished.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.KeyframeTimelineView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.mask.PlaySpeedDecor;
import media.AudioMediaPart;
import media.ImageMediaPart;
import app.track.render.ThumbnailRenderer;
import util.DensityUtil;

/**
 * 可编辑视频轨道
 */

public class VideoTrack extends BaseTrack {

    /**
     * Set from the bound part's media part in setPart(); when null, draw() fills the clip area
     * black instead of drawing thumbnails, and update() gives the clip no trim borders.
     */
    private ImageMediaPart texturePart;//主媒体文件部分
    /**
     * First AudioMediaPart among the media part's children, or null; drawFade() shows the fade
     * icon only when this exists with a positive duration.
     */
    private AudioMediaPart audioMediaPart;//音频媒体文件部分

    /**
     * Handle drawables, replaced on every updateSelectRect() by updateThumbState() depending on
     * whether each edge sits at its trim border.
     */
    private Drawable leftThumb, rightThumb;
    private ThumbMoveListener thumbMoveListener;
    // 绘制部分
    protected ThumbnailRenderer thumbnail;

    protected KeyframeTimelineView keyframe;

    protected Context context;

    /**
     * Width of drawPartRect after the left and right paddings are removed, refreshed by
     * updateDrawRect().
     */
    private float drawTrackWidth;//绘制轨道的区域

    private int videoShowTimeVideoWidth = 18;//显示视频播放时间的矩形边框
    private float textTopPadding = 5;//时间文字距离轨道顶部padding
    private float textRightPadding = 6;//时间文字距离轨道右部padding

    protected float thumbLineHeight;

    private CheckSelectListener checkSelectListener;

    /**
     * Records which handle was dragged last so onPostLRThumb() knows which source time to
     * recompute; update() resets it to NONE.
     */
    protected TouchThumbType touchThumbType = TouchThumbType.NONE;//左右拖动的类型

    /**
     * Handle size in pixels; the constructor makes the height 1.8 times the width.
     */
    protected float buttonWidth, buttonHeight;

    private int round = 2;
    protected float selectStrokeWidth = 1.7f;
    private Paint nonePaint, timePaint; // 轨道背景画笔
    protected Paint paint; // 圆角矩形画笔 和预览轨道画笔 和选中后的画笔 ，和选中mask画笔
    /**
     * maskPaint covers the whole clip in the color from setMaskColor(). selectPaint's alpha, from
     * 0 to 255, is the fade level of the selection frame, and selectMaskPaint uses a fifth of it
     * for the tinted fill.
     */
    private Paint maskPaint, selectPaint, selectMaskPaint, movePaint;
    /**
     * Drawn along transLineRect in the background color to trace the diagonal edge of a left
     * transition notch; its alpha is 0 whenever that notch is not cut.
     */
    private Paint transLinePaint; // 转场标记线画笔
    /**
     * drawPartRect is location inset by the paddings and is rebuilt by updateDrawRect();
     * selectRect matches it and is rebuilt by updateSelectRect() and by the start and end time
     * edits.
     */
    protected RectF drawPartRect, selectRect;
    protected Path roundMaskPath;

    // 绘制部分
    protected Rect leftThumbRect, rightThumbRect;
    /**
     * Handle hit areas, plus the end points of the transition line that draw() strokes.
     */
    protected RectF leftTouchRect, rightTouchRect, transLineRect; // 轨道扩展边距为

    /**
     * Insets in pixels between location and drawPartRect; the constructor replaces these defaults
     * with dimension resources.
     */
    protected float leftDefaultPadding = 1.5f, rightDefaultPadding = 1.5f; // 默认区域留白
    protected int smallPadding = 12; // 正在处理区域留白
    /**
     * While true, update() gives the track the fixed mobileTrackWidth and smallPadding on the
     * left, and updateDrawRect() cuts no transition notches.
     */
    private boolean isWaitMobile = false; // 是否正在处理
    private int mobileTrackWidth = 60; // 正在处理的轨道宽度

    /**
     * Playback speed multiple from PlaySpeedDecor. The source range spans totalTime * speed, so at
     * speed 2 a 3000 ms clip covers 6000 ms of source.
     */
    protected float speed = 1.0f;

    //无损淡入淡出矩形位置信息
    int fadeLeftPadding = 0;
    int fadeBottomPadding = 0;
    int fadeHeight = 0;
    int fadeWidth = 0;
    private Drawable fadeIcon;

    private boolean lastSelect = false;

    //主媒体部分起始时间
    protected long startSourceTime;
    //主媒体部分结束时间
    protected long endSourceTime;
    // 当前点于两侧最小距离 判断是否为过渡中间点使用
    protected long transBorder;
    //左右边界值
    protected float leftBorder, rightBorder;

    /**
     * Reads resources and density through TrackStyle.context, so that context must be set before
     * any track is built. Every dp size held in a field is converted to pixels here once, and
     * later code reads those fields as pixels.
     */
    public VideoTrack() {
        super();
        context = TrackStyle.context;
        leftDefaultPadding = context.getResources().getDimension(R.dimen.track_left_padding);
        rightDefaultPadding = context.getResources().getDimension(R.dimen.track_left_padding);
        smallPadding = DensityUtil.dpToPx(context, smallPadding);
        leftPadding = leftDefaultPadding;
        rightPadding = rightDefaultPadding;

        selectStrokeWidth = context.getResources().getDimension(R.dimen.track_select_stroke_width);
        round = DensityUtil.dpToPx(context, round);

        thumbLineHeight = DensityUtil.dpToPx(context, 10f);
        textTopPadding = DensityUtil.dpToPx(context, textTopPadding);
        textRightPadding = DensityUtil.dpToPx(context, textRightPadding);

        buttonWidth = context.getResources().getDimension(R.dimen.track_thumb_width);
        buttonHeight = buttonWidth * 1.8f;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));

        nonePaint = new Paint();
        nonePaint.setColor(Color.BLACK);
        nonePaint.setStyle(Paint.Style.FILL);

        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#ffffff"));
        timePaint.setTypeface(TrackStyle.normalTypeface);
        timePaint.setTextSize(DensityUtil.dpToPx(context, 9f));


        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);

        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(selectStrokeWidth);
        selectPaint.setColor(Color.parseColor("#ffffff"));
        // The selection starts fully transparent; the frame, handles and time text appear only as
        // setSelect() raises this alpha.
        selectPaint.setAlpha(0);

        selectMaskPaint = new Paint();
        selectMaskPaint.setStyle(Paint.Style.FILL);
        selectMaskPaint.setColor(Color.BLACK);

        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.STROKE);
        movePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1f));
        movePaint.setColor(Color.parseColor("#10FFE7"));

        transLinePaint = new Paint();
        transLinePaint.setStyle(Paint.Style.FILL);
        transLinePaint.setStrokeWidth(leftDefaultPadding * 2);
        transLinePaint.setColor(TrackStyle.getBackgroundColor());
        transLinePaint.setStrokeCap(Paint.Cap.ROUND);

        isMoveVertical = false;

        drawPartRect = new RectF();
        selectRect = new RectF();
        roundMaskPath = new Path();
        leftThumbRect = new Rect();
        rightThumbRect = new Rect();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        transLineRect = new RectF();
        mobileTrackWidth = DensityUtil.dpToPx(context, mobileTrackWidth);

        videoShowTimeVideoWidth = DensityUtil.dpToPx(context, videoShowTimeVideoWidth);

        // drawTextTime() picks one of the four patterns by duration: under 10 s, under a minute,
        // under an hour, and longer.
        formatter0 = new SimpleDateFormat("s", Locale.US);
        formatter0.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter1 = new SimpleDateFormat("ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter3 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        fadeLeftPadding = DensityUtil.dpToPx(context, 2f);
        fadeBottomPadding = DensityUtil.dpToPx(context, 2f);
        fadeHeight = DensityUtil.dpToPx(context, 20f);
        fadeWidth = DensityUtil.dpToPx(context, 20f);
        fadeIcon = context.getResources().getDrawable(R.drawable.ic_trackfadeicon);

    }

    /**
     * Current selection fade level: 0 when unselected, 255 when fully selected, and values in
     * between during the 300 ms animation.
     */
    public int getSelectAlpha() {
        return selectPaint.getAlpha();
    }

    public void setCheckSelectListener(CheckSelectListener checkSelectListener) {
        this.checkSelectListener = checkSelectListener;
    }

    /**
     * Notified once an animated select or deselect in AnimRunnable has finished; setSelectNoAnim()
     * does not call it.
     */
    public interface CheckSelectListener {
        void showVideoIsSelect();

    }

    public void setThumbMoveListener(ThumbMoveListener thumbMoveListener) {
        this.thumbMoveListener = thumbMoveListener;
    }

    /**
     * Receives the horizontal pixel delta only after postLeftThumb() or postRightThumb() has
     * accepted and applied it.
     */
    public interface ThumbMoveListener {
        void onLeftThumb(float pixDifX);

        void onRightThumb(float pixDifX);
    }

    /**
     * 无损淡入淡出
     * @param canvas
     */
    private void drawFade(Canvas canvas) {
        // No icon without an audio child, with a zero audio length, or on tracks 50 dp wide or
        // narrower.
        if (audioMediaPart == null) return;
        if (audioMediaPart.getAudioDuration() <= 0 || location.width() <= DensityUtil.dpToPx(context, 50f)) return;
        int effectWidth = DensityUtil.dpToPx(context, 20f);
        int effectHeight = DensityUtil.dpToPx(context, 20f);
        Rect effectRect = new Rect();
        // The 20 dp icon sits fadeLeftPadding in from the clip's left edge and fadeBottomPadding
        // above its bottom.
        effectRect.left = (int) drawPartRect.left + fadeLeftPadding;
        effectRect.top = (int) drawPartRect.bottom - (fadeBottomPadding + fadeHeight);
        effectRect.right = effectRect.left + effectWidth;
        effectRect.bottom = effectRect.top + effectHeight;
        fadeIcon.setBounds(effectRect);
        fadeIcon.draw(canvas);
    }

    private SimpleDateFormat formatter0;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;

    private void drawTextTime(Canvas canvas) {
        Rect rect = new Rect();
        String time;
        // The format is chosen by duration in milliseconds: 8000 gives "8s", 45000 gives "45s",
        // 125000 gives "02:05" and 3725000 gives "1:02:05".
        long timeTemp = totalTime;
        if (timeTemp < 10 * 1000) {
            time = formatter0.format(timeTemp) + "s";
        } else if (timeTemp < 60 * 1000) {
            time = formatter1.format(timeTemp) + "s";
        } else if (timeTemp < 60 * 60 * 1000) {
            time = formatter2.format(timeTemp);
        } else {
            time = formatter3.format(timeTemp);

        }
        timePaint.getTextBounds(time, 0, time.length(), rect);


        float timeTextWidth = timePaint.measureText(time);
        // Text bounds have a negative top relative to the baseline, so subtracting it places the
        // top of the glyphs textTopPadding below the selection rectangle's top.
        double pointY = selectRect.top + textTopPadding - rect.top;
        // Right-aligns the text inside the track's right padding. If the text would run past
        // visibleEnd it is pulled back, and it is not drawn at all when that pull puts it at or
        // left of the track start.
        double pointX = selectRect.left + trackWidth - getRightPadding() - timeTextWidth - textRightPadding;
        if (pointX + timeTextWidth > visibleEnd) {
            pointX = visibleEnd - timeTextWidth - textRightPadding;
        }
        if (selectRect.left < pointX) {
            canvas.drawText(time, (float) pointX, (float) pointY, timePaint);
        }


    }


    /**
     * Both edits set the part's time and rebuild only the selection geometry; location and
     * drawPartRect stay as they are.
     */
    @Override
    public void changeEndTime(long dst) {
        part.setEndTime(dst);
        updateSelectRect();
    }

    @Override
    public void changeStartTime(long dst) {
        part.setStartTime(dst);
        updateSelectRect();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip path holds the rounded rectangle minus any transition notches, so thumbnails
        // and the mask are cut to that shape. Restoring before the outlines lets the outlines draw
        // outside the clip.
        int saveCount = canvas.save();
        canvas.clipPath(roundMaskPath);
        if (texturePart == null) {
            // 0 1 没有加载好
            canvas.drawRect(drawPartRect, nonePaint);
        } else {

            if (thumbnail != null) {
                // 图片内容
                thumbnail.draw(canvas);
            }

        }

        // 画遮罩
        canvas.drawRect(drawPartRect, maskPaint);

        // 裁剪圆角
        canvas.restoreToCount(saveCount);
        // 正在移动中
        if (isMove) {
            // The move outline takes precedence over the selection frame, and the transition line
            // is drawn only when neither applies.
            canvas.drawRect(drawPartRect, movePaint);
        } else if (isSelect) {


            // 遮罩
            selectMaskPaint.setAlpha((int) (selectPaint.getAlpha() * 0.2f));
            // The fill is tinted at a fifth of the frame's current alpha, so it fades in step with
            // the frame.
            canvas.drawRoundRect(selectRect, round * 1.2f, round * 1.2f, selectMaskPaint);
            // 圆角矩形
            canvas.drawRoundRect(selectRect, round * 1.2f, round * 1.2f, selectPaint);

            if (keyframe != null) {
                keyframe.drawItems(canvas);
            }
            //绘制时间

            drawTextTime(canvas);


            // 左右滑块
            if (leftThumb != null) {
                // Handles take the frame's alpha so they fade in and out with it.
                leftThumb.setAlpha(selectPaint.getAlpha());
                leftThumb.setBounds(leftThumbRect);
                leftThumb.draw(canvas);
            }
            if (rightThumb != null) {
                rightThumb.setAlpha(selectPaint.getAlpha());
                rightThumb.setBounds(rightThumbRect);
                rightThumb.draw(canvas);
            }

        } else {
            // 过渡线
            canvas.drawLine(transLineRect.left, transLineRect.top, transLineRect.right, transLineRect.bottom, transLinePaint);
        }

        //画淡入淡出效果图标
        drawFade(canvas);
    }

    @Override
    public boolean isMove() {
        return isMove;
    }

    public boolean isWaitMobile() {
        return isWaitMobile;
    }

    @Override
    public synchronized void movePart(float xDif, float yDif) {
        // Shifts the whole track by the deltas, then recomputes drawPartRect, the clip path and
        // the transition notches from the new location.
        location.left += xDif;
        location.right += xDif;
        location.top += yDif;
        location.bottom += yDif;
        updateDrawRect();
    }

    protected void onPostLRThumb() {
        // Width and duration are recalculated from the dragged location: 250 px at a pxTimeScale
        // of 100 gives a totalTime of 2500 ms.
        trackWidth = location.width();
        this.totalTime = pix2time(this.trackWidth);
        // Source times and thumbnails are recomputed only when the new width exceeds the width of
        // drawPartRect from the previous layout. For example, with speed 2, endSourceTime 10000
        // and totalTime 3000, a left drag sets startSourceTime to 4000.
        if(trackWidth > drawPartRect.width()) {
            if (touchThumbType == TouchThumbType.LEFT) {
                // 向左移动
                this.startSourceTime = (long) (endSourceTime - (totalTime * speed));
            } else if (touchThumbType == TouchThumbType.RIGHT) {
                // 向右边移动
                this.endSourceTime = (long) (startSourceTime + (totalTime * speed));
            }
            updateDrawRect();
            updateThumbnail();

            if (thumbnail != null) {
                // The thumbnail fetch runs after the renderer has received the new source range
                // and bounds.
                thumbnail.getThumbnails();
            }
        }
        // The selection geometry is rebuilt in every case, so the handles follow the edge.
        updateSelectRect();
    }

    @Override
    protected long pix2time(double pix) {
        // Inverse of time2pix(): pixels divided by pxTimeScale, which is pixels per second, give
        // seconds, and multiplying by 1000 gives milliseconds; 250 px at 100 gives 2500.
        return (long) (pix / pxTimeScale * 1000.0);
    }

    @Override
    public synchronized void postLeftMobile(float xDif) {
        super.postLeftMobile(xDif);
        updateDrawRect();
    }

    @Override
    public void postLeftThumb(float xDif) {
        // Rejects a drag that would move the left edge before leftBorder, or to within transBorder
        // of the right edge, where transBorder is the width taken by transitions at both ends.
        if (leftBorder > location.left + xDif || location.left + xDif >= location.right - transBorder) {
            return;
        }
        // Shortening drags also stop at minTrackWidth; lengthening drags, which have negative
        // deltas, skip this check.
        if (xDif > 0 && location.left + xDif > location.right - minTrackWidth) {
            return;
        }
        // Only the left edge moves, and onPostLRThumb() turns the change in width into a new
        // duration and source start.
        location.left += xDif;
        touchThumbType = TouchThumbType.LEFT;
        onPostLRThumb();
        if (thumbMoveListener != null) thumbMoveListener.onLeftThumb(xDif);

    }

    @Override
    public synchronized void postLocationData(float left, float right, float top, float bottom) {
        super.postLocationData(left, right, top, bottom);
        updateDrawRect();
    }

    @Override
    public synchronized void postRightMobile(float xDif) {
        super.postRightMobile(xDif);
        updateDrawRect();
    }

    @Override
    public void postRightThumb(float xDif) {
        // Mirror of postLeftThumb(): the right edge may not pass rightBorder or come within
        // transBorder of the left edge, and shortening stops at minTrackWidth.
        if (rightBorder < location.right + xDif || location.right + xDif <= location.left + transBorder) {
            return;
        }
        if (xDif < 0 && location.right + xDif < location.left + minTrackWidth) {
            return;
        }
        location.right += xDif;
        touchThumbType = TouchThumbType.RIGHT;
        onPostLRThumb();
        if (thumbMoveListener != null) thumbMoveListener.onRightThumb(xDif);
    }

    @Override
    public synchronized void postTopMobile(float yDif) {
        super.postTopMobile(yDif);
        updateDrawRect();
    }

    @Override
    public boolean selectLeftThumb(float px, float py) {
        // Hit areas are the handle rectangles widened by 2 dp, set in updateSelectRect(); the test
        // does not check whether the track is selected.
        return leftTouchRect.contains(px, py);
    }

    @Override
    public boolean selectRightThumb(float px, float py) {
        return rightTouchRect.contains(px, py);
    }

    @Override
    public void setAlpha(int alpha) {

        // Only the base paint and the time text change; the selection paints keep their own fade
        // alpha.
        paint.setAlpha(alpha);
        timePaint.setAlpha(alpha);
    }

    /**
     * 父视图进行布局
     *
     * @param leftDefaultPadding
     */
    public void setLeftDefaultPadding(int leftDefaultPadding) {
        // Takes effect the next time update() runs, because update() copies this value into
        // leftPadding.
        this.leftDefaultPadding = leftDefaultPadding;
    }

    /**
     * 设置遮罩颜色
     *
     * @param color
     */
    public void setMaskColor(int color) {
        maskPaint.setColor(color);
    }

    @Override
    public void setMove(boolean move) {
        super.setMove(move);
        // The base paint is slightly transparent while moving and opaque otherwise.
        if (isMove) paint.setAlpha(200);
        else paint.setAlpha(255);
    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);
        if (part.getMediaPart() != null) {
            // texturePart is replaced only when the part has a media part; otherwise the previous
            // value stays.
            this.texturePart = (ImageMediaPart) part.getMediaPart();
        }

        // The thumbnail and keyframe widgets are created once and registered with the track, and
        // later setPart() calls reuse them.
        if (thumbnail == null) {
            thumbnail = new ThumbnailRenderer(this);
            addTrackWidget(thumbnail);
        }

        if (keyframe == null) {
            keyframe = new KeyframeTimelineView(this);
            addTrackWidget(keyframe);
        }


        this.audioMediaPart = getAudioFromMaterial(part);
    }

    /**
     * Returns the first AudioMediaPart among the media part's children, or null when there is no
     * media part or no audio child.
     */
    private AudioMediaPart getAudioFromMaterial(MaterialPart part) {
        if (part.getMediaPart() != null) {
            List<MediaPart> mediaPartList = part.getMediaPart().getChildParts();
            for (MediaPart mediaPart : mediaPartList) {
                if (mediaPart instanceof AudioMediaPart) {
                    return (AudioMediaPart) mediaPart;
                }
            }
        }
        return null;
    }

    @Override
    public void setSelect(boolean select) {

        // Selecting sets the flag at once, so updateDrawRect() drops the notches and builds the
        // selection rectangle. Deselecting keeps the flag set until the fade-out ends, so the
        // frame stays drawn while it fades.
        if (isSelect == select) return;
        if (select) super.setSelect(select);

        updateDrawRect();

        // Without animRepeater the change applies at once, and selectPaint's alpha is not touched
        // here.
        if (animRepeater == null) {
            super.setSelect(select);
            updateDrawRect();
            return;
        }

        // AnimRunnable fades the frame over 300 ms and, for a deselection, clears the flag at the
        // end.
        AnimRunnable runnable = new AnimRunnable(select);
        animRepeater.runInMainAndRepaint(runnable);
    }

    /**
     * Handles state the same way as setSelect(), but the alphas jump straight to 255 or 0 in a
     * single posted step and no CheckSelectListener is called.
     */
    public void setSelectNoAnim(boolean select) {
        if (isSelect == select) return;
        if (select) super.setSelect(select);
        updateDrawRect();
        if (animRepeater == null) {
            super.setSelect(select);
            updateDrawRect();
            return;
        }
        animRepeater.runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                if (select) {
                    selectPaint.setAlpha(255);
                    timePaint.setAlpha(255);
                    if (keyframe != null) {
                        keyframe.setAlpha2(255);
                    }
                } else {
                    selectPaint.setAlpha(0);
                    timePaint.setAlpha(0);
                    if (keyframe != null) {
                        keyframe.setAlpha2(0);
                    }
                }
                if (!select) {
                    VideoTrack.super.setSelect(false);
                    updateDrawRect();
                }
                animRepeater.invalidate();
            }
        });
    }

    @Override
    public void setTopMobile(float top) {
        // Moves the track vertically to top while keeping trackHeight, and returns early when the
        // top is unchanged.
        if (location.top == top) {
            return;
        }
        this.location.top = top;
        this.location.bottom = top + trackHeight;
        updateDrawRect();
    }

    public void setBottomMobile(float showBottom) {

    }


    @Override
    protected double time2pix(double time) {
        // Times are in milliseconds and pxTimeScale is pixels per second, so 2500 ms at 100 gives
        // 250 px.
        time /= 1000.0;
        return time * pxTimeScale;
    }

    public void setTimeAlpha(int alpha) {
        timePaint.setAlpha(alpha);
    }

    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }

    @Override
    public void update() {
        // Reloads the source range and speed from the part and discards any drag state.
        if (this.texturePart != null) {
            this.startSourceTime = this.texturePart.getSourceStartTime();
            this.endSourceTime = this.texturePart.getSourceEndTime();
        }
        this.totalTime = this.part.getDuration();
        touchThumbType = TouchThumbType.NONE;
        if (part instanceof PlaySpeedDecor) {
            PlaySpeedDecor mUIPlayerDecor = (PlaySpeedDecor) part;
            speed = mUIPlayerDecor.getSpeedMultiple();
        }
        //更新左右边界
        if (this.texturePart != null) {
            if (this.texturePart.getMediaType() == MediaPath.MediaType.IMAGE) {//图片素材没有左右边界限
                this.leftBorder = 0;
                this.rightBorder = Long.MAX_VALUE;
            } else {//视频素材
                // leftBorder is the pixel where the left edge would sit if trimmed back to the
                // source start, scaled by speed. Part start 5000, source start 2000 and speed 2
                // give 4000 ms, which is 400 px at a pxTimeScale of 100.
                this.leftBorder = (float) time2pix(Math.round(part.getStartTime() - startSourceTime / speed));
                if (this.texturePart.getSourceInfo() == null) {
                    // Without source info the method stops here, leaving rightBorder, trackWidth
                    // and location as they were.
                    return;
                }
                // The source time left after the current end is divided by speed to get timeline
                // time, then added to the part end to give rightBorder.
                long max = this.texturePart.getSourceInfo().getDuration() - endSourceTime;
                this.rightBorder = (float) time2pix(Math.round(part.getEndTime() + max / speed));
            }
        } else {//没有媒体部分
            this.leftBorder = 0;
            this.rightBorder = Long.MAX_VALUE;
        }

        // Width follows duration, so 2500 ms at 100 px per second gives 250 px; while waiting, the
        // track uses the fixed mobileTrackWidth instead.
        if (!isWaitMobile) {
            this.trackWidth = this.totalTime / 1000f * pxTimeScale;
        } else {
            this.trackWidth = mobileTrackWidth;
        }

        if (isWaitMobile) {
            this.leftPadding = smallPadding;
        } else {
            this.leftPadding = leftDefaultPadding;
        }


        // location restarts at the origin with the new width; postLocationData() and movePart()
        // move it and rebuild drawPartRect.
        location.set(0, 0, (float) this.trackWidth, trackHeight);


        // The widgets receive drawPartRect as it stands after the last updateDrawRect().
        if (keyframe != null) {
            keyframe.updateBounds(drawPartRect);
        }



        if (thumbnail != null) {
            thumbnail.updateBounds(drawPartRect);
        }

    }

    private void updateDrawRect() {
        // The clip path starts as the rounded drawPartRect, and the transition notches are
        // subtracted from it below.
        drawPartRect.set(this.location.left + leftPadding, this.location.top, this.location.right - rightPadding, this.location.bottom);
        drawTrackWidth = drawPartRect.width();
        roundMaskPath.reset();
        roundMaskPath.addRoundRect(drawPartRect, round, round, Path.Direction.CW);

        // 左边转场设置
        MaterialPart leftTrans = null;
        MaterialPart rightTrans = null;
        MaterialPart parent = part.getParent();
        if (parent != null) {
            MaterialPart tempTrans;
            // Scans the parent's materials for transitions. A transition counts as left when it
            // ends before this part ends and contains this part's start plus half its duration. It
            // counts as right when it starts after this part starts and contains this part's end
            // minus half its duration. A later match replaces an earlier one.
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                tempTrans = parent.getMaterial(i);
                if (tempTrans instanceof VideoTransMaterial) {
                    if (tempTrans.getEndTime() < part.getEndTime() && tempTrans.contains(part.getStartTime() + tempTrans.getDuration() / 2)) {
                        leftTrans = tempTrans;
                    }
                    if (tempTrans.getStartTime() > part.getStartTime() && tempTrans.contains(part.getEndTime() - tempTrans.getDuration() / 2)) {
                        rightTrans = tempTrans;
                    }
                }
            }
        }

        // transBorder sums the pixel widths of both transitions, and the handle drags use it to
        // keep the edges apart.
        transBorder = 0;
        if (leftTrans != null) {
            int pixPos = (int) (time2pix(leftTrans.getDuration() + 100 / 2.0f));
            transBorder += pixPos;
            // Selected or waiting tracks show no notch and no line, but the transition width still
            // counts toward transBorder.
            if (isSelect || isWaitMobile) {
                transLinePaint.setAlpha(0);
            } else {

                // A triangle from the top-left corner, pixPos along the top and down to the
                // bottom-left, is removed from the clip path, leaving a diagonal edge.
                Path leftTransPath = new Path();
                leftTransPath.reset();
                leftTransPath.moveTo(drawPartRect.left, drawPartRect.top);
                leftTransPath.lineTo(drawPartRect.left + pixPos, drawPartRect.top);
                leftTransPath.lineTo(drawPartRect.left, drawPartRect.bottom);
                leftTransPath.lineTo(drawPartRect.left, drawPartRect.top);
                leftTransPath.close();


                roundMaskPath.op(leftTransPath, Path.Op.DIFFERENCE);
                // The line runs from pixPos along the top back to the left edge at the bottom,
                // tracing the notch's diagonal.
                transLineRect.set(this.location.left + pixPos, this.location.top, this.location.left, this.location.bottom);
                transLinePaint.setAlpha(255);
            }
        } else {
            transLinePaint.setAlpha(0);
        }

        if (rightTrans != null) {
            int pixPos = (int) (time2pix(rightTrans.getDuration() + 100 / 2.0f));
            transBorder += pixPos;
            if (isSelect || isWaitMobile) {
                // 选中 或 过度态 直接不显示
            } else {
                // 右边转场设置
                Path rightTransPath = new Path();
                rightTransPath.reset();
                // The triangle has corners pixPos left of the bottom-right, at the bottom-right
                // and at the top-right, and is subtracted from the clip path.
                rightTransPath.moveTo(drawPartRect.right - pixPos, drawPartRect.bottom);
                rightTransPath.lineTo(drawPartRect.right, drawPartRect.bottom);
                rightTransPath.lineTo(drawPartRect.right, drawPartRect.top);
                rightTransPath.moveTo(drawPartRect.right - pixPos, drawPartRect.bottom);
                rightTransPath.close();
                roundMaskPath.op(rightTransPath, Path.Op.DIFFERENCE);
            }
        }

        // Thumbnails and keyframes follow the new drawPartRect; the selection rectangle is rebuilt
        // only while the track is selected.
        updateThumbnail();
        if (keyframe != null)
            keyframe.updateBounds(drawPartRect);
        if (isSelect) {
            updateSelectRect();
        }
    }

    /**
     * Passes the source range and speed to the renderer along with the area it fills.
     */
    private void updateThumbnail() {
        if (thumbnail != null) {
            // speed 可变
            thumbnail.setStartTime(startSourceTime);
            thumbnail.setEndTime(endSourceTime);
            thumbnail.setScale(speed);
            thumbnail.updateBounds(drawPartRect);
        }

    }

    private void updateSelectRect() {
        // selectRect matches the inset location, and the clip path is rebuilt as a plain rounded
        // rectangle without transition notches.
        selectRect.set(this.location.left + leftPadding, this.location.top, this.location.right - rightPadding, this.location.bottom);
        RectF selectBounds = new RectF(location.left + leftPadding, location.top, location.right - rightPadding, location.bottom);
        roundMaskPath.reset();
        roundMaskPath.addRoundRect(selectBounds, round, round, Path.Direction.CW);

        float top, right, left;
        // Handles are centered vertically. The left one sits outside the left edge and overlaps it
        // by 1.5 dp, and the right one starts 1.5 dp inside the right edge.
        top = selectRect.top + (selectRect.height() - buttonHeight) / 2;
        right = DensityUtil.dpToPx(context, 1.5f);
        left = selectRect.left - buttonWidth + right;
        right = selectRect.right - right;
        leftThumbRect.set((int) left, (int) top, (int) (left + buttonWidth), (int) (top + buttonHeight));
        rightThumbRect.set((int) right, (int) top, (int) (right + buttonWidth), (int) (top + buttonHeight));


        float dx = DensityUtil.dpToPx(context, 2f);
        float dx1 = DensityUtil.dpToPx(context, 2f);
        float dy = DensityUtil.dpToPx(context, 2f);
        // The touch areas add 2 dp on every side of each handle.
        leftTouchRect.set(leftThumbRect.left - dx, leftThumbRect.top - dy, leftThumbRect.right + dx1, leftThumbRect.bottom + dy);
        rightTouchRect.set(rightThumbRect.left - dx1, rightThumbRect.top - dy, rightThumbRect.right + dx, rightThumbRect.bottom + dy);

        updateThumbState();

    }

    private void updateThumbState() {
        //判断左右是否是到达边界
        if (Math.abs(getLeftValue() - this.leftBorder) < 10) {
            leftThumb = context.getResources().getDrawable(R.drawable.ic_trackthumbselectleft);
        } else {
            leftThumb = context.getResources().getDrawable(R.drawable.ic_trackthumbleftlight);
        }

        if (Math.abs(getRightValue() - this.rightBorder) < 10) {
            rightThumb = context.getResources().getDrawable(R.drawable.ic_trackthumbselectleft);
        } else {
            rightThumb = context.getResources().getDrawable(R.drawable.ic_trackrightthumbdrawable);
        }
    }

    /**
     * Takes effect on the next update() and updateDrawRect().
     */
    public void setWaitMobile(boolean isWaitMobile) {
        this.isWaitMobile = isWaitMobile;
    }

    enum TouchThumbType {
        NONE,
        LEFT,
        RIGHT
    }

    protected boolean isAnimPlaying;

    protected float lastAnimDrawTop;


    public void animDrawPartTop(float left, float top) {
        // Repeated calls with the same target are ignored, and the target is remembered even when
        // no animation runs.
        if (lastAnimDrawTop == top) {
            return;
        }
        lastAnimDrawTop = top;
        // Without animRepeater, the draw rectangle snaps vertically to location and the selection
        // rectangle copies it.
        if (animRepeater == null) {
            drawPartRect.top = location.top;
            drawPartRect.bottom = location.bottom;
            selectRect.set(drawPartRect);
            return;
        }
        isAnimPlaying = true;
        final float lastTop = drawPartRect.top;
        // The distance is kept unsigned, and the direction is applied each frame by comparing the
        // start and target tops.
        final float offset = Math.abs(top - lastTop);
        animRepeater.runInMainAndRepaint(new Runnable() {


            long startTime = -1;
            final long durationMs = 300;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                // Elapsed time is capped at durationMs, so the final step uses the full duration.
                double time = Math.min(durationMs, System.currentTimeMillis() - startTime);
                float offsetTemp = (float) easeOut(time, 0, offset, 300);
                float newTop;
                if (lastTop < top) {
                    newTop = lastTop + offsetTemp;
                } else {
                    newTop = lastTop - offsetTemp;
                }
                postLocationData(left, newTop, left, newTop);
                // The runnable reposts itself each frame until 300 ms have passed, then clears
                // isAnimPlaying and rebuilds drawPartRect.
                if (time < 300) {
                    animRepeater.runInMainAndRepaint(this);
                } else {
                    isAnimPlaying = false;
                    updateDrawRect();
                    animRepeater.invalidate();
                }

            }
        });
    }

    /**
     * Runs one select or deselect fade, reposting itself through animRepeater each frame until
     * durationMs has passed.
     */
    public class AnimRunnable implements Runnable {
        long startTime = -1;
        final long durationMs = 300;
        boolean select;

        public AnimRunnable(boolean select) {
            super();
            this.select = select;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            double time = Math.min(durationMs, System.currentTimeMillis() - startTime);
            // alpha eases from 0 toward 255, and a deselection applies 255 minus it so the frame
            // fades out.
            int alpha = (int) easeOut(time, 0, 255, 300);

            if (select) {
                selectPaint.setAlpha(alpha);
                timePaint.setAlpha(alpha);
                if (keyframe != null) {
                    keyframe.setAlpha2(alpha);
                }
            } else {
                selectPaint.setAlpha(255 - alpha);
                timePaint.setAlpha(255 - alpha);
                if (keyframe != null) {
                    keyframe.setAlpha2(255 - alpha);
                }
            }

            if (time < 300) {
                animRepeater.runInMainAndRepaint(this);
            } else {
                // Only a finished deselection clears the base flag and rebuilds the draw
                // rectangle, which brings back the transition notches; the listener is told in
                // both directions.
                if (!select) {
                    VideoTrack.super.setSelect(false);
                    updateDrawRect();
                }
                animRepeater.invalidate();
                if (checkSelectListener != null) {
                    checkSelectListener.showVideoIsSelect();
                }
            }

        }
    }

    @Override
    public boolean contains(BaseTrack track) {
        // Always reports that this track does not contain the other track.
        return false;
    }
}
