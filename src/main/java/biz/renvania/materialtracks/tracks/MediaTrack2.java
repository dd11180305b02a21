/*
 * Draws one media clip on a timeline track and turns drags on its edge handles into trims of the
 * clip's media range. layout reads the part's duration, its media in and out points and any
 * overlapping transition materials, then sizes location from the duration. layoutRects, called
 * through updateDrawRect, derives drawRect and clipPath, and when the clip is selected it also
 * derives the select, handle and touch rects. updateLimits, run after layout, turns the unused
 * source media on each side into pixel bounds for the handles. postLeftThumb and postRightThumb
 * move one edge within those bounds, and onPostLRThumb then recomputes totalTime and the media in
 * or out point, while selection changes fade the border, text and handle alpha through
 * SelectAnimator.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import common.AppContextHolder;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackStyle;
import app.mask.PlaySpeedDecor;
import media.ImageMediaPart;
import app.track.render.KeyframeRenderer;
import app.track.render.ThumbnailRenderer;
import util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 视频轨道
 */

public class MediaTrack2 extends BaseTrack {

    /**
     * Taken from TrackStyle.context in the constructor and used for every resource lookup and dp
     * conversion here.
     */
    protected Context context;

    /**
     * Like textTopMargin, textPadding, cornerRadius, waitLeftPadding and waitWidth, this starts in
     * dp and is overwritten with pixels in the constructor.
     */
    private int thumbSize = 18;
    private float textTopMargin = 5f; //文本距离顶部的距离
    private float textPadding = 3f; //文本距离左边、右边的距离

    protected enum DragSide {
        NONE,
        LEFT,
        RIGHT
    }

    /**
     * Set to LEFT or RIGHT by an accepted handle drag so onPostLRThumb knows which media point to
     * recompute; layout resets it to NONE.
     */
    protected DragSide dragSide = DragSide.NONE; //哪一边被拖动

    private int cornerRadius = 4;
    /**
     * Replaced by a dimension resource in the constructor and used as the selection border's
     * stroke width.
     */
    protected float selectStroke = 1.7f;

    /**
     * Pixel inset for each edge that borders a transition: it narrows the unselected drawRect,
     * raises minThumbWidth, widens the handle limits, and is subtracted from the width before it
     * is converted to time.
     */
    protected float transitionSpace;   //转场预留空间

    protected float defaultLeftPadding = 1.5f;
    protected float defaultRightPadding = 1.5f;
    /**
     * In wait mode it replaces leftPadding, so a selected or waiting clip's content starts this
     * far in from location.left.
     */
    protected int waitLeftPadding = 12; //等待状态下左边的距离

    protected float thumbGap;

    /**
     * When true, layout gives the track the fixed waitWidth instead of a width derived from its
     * duration.
     */
    private boolean waitMode = false;
    private int waitWidth = 60;

    /**
     * Speed multiple taken from a PlaySpeedDecor part in updateLimits; timeline time multiplied by
     * it gives media time.
     */
    protected float mediaSpeed = 1f;

    /**
     * Set only when the part's media part is an ImageMediaPart; while it is null, draw fills the
     * clip black and updateLimits leaves both edges unbounded.
     */
    protected ImageMediaPart mediaPart;
    /**
     * Reset to minTrackWidth in each layout, plus transitionSpace once per neighbouring
     * transition; it clamps the laid-out width and is the narrowest width a shrinking drag
     * accepts.
     */
    protected int minThumbWidth = 15; //拖动时的最小宽度
    /**
     * A handle drag is refused once an edge would come within this many pixels of the opposite
     * edge.
     */
    protected long minThumbGap;

    /**
     * Recreated on every setPart and told the media range and speed in updateThumbnail.
     */
    protected ThumbnailRenderer thumbnailWidget;
    /**
     * Created once in the first setPart; draws the handles and fades together with the border.
     */
    protected KeyframeRenderer handleWidget;

    private SelectListener selectListener;

    /**
     * Pixel positions from updateLimits, past which a drag would run beyond the start or end of
     * the source media.
     */
    protected float leftLimit;
    protected float rightLimit;

    private BaseTrack.ThumbListener thumbListener;

    //视频切分后的入点和出点
    protected long mediaInPoint;
    /**
     * Media-time range shown by the clip; layout copies it from mediaPart and onPostLRThumb
     * rewrites one end during a trim.
     */
    protected long mediaOutPoint;

    /**
     * Filled in layout from the parent's VideoTransMaterial children; each stays null when no
     * transition overlaps that edge.
     */
    private MaterialPart prevMaterial; //上一个素材
    private MaterialPart nextMaterial; //下一个素材

    /**
     * The handle is 2 dp taller than the track, and its width is a fixed fraction of that height;
     * layout recomputes both because setTrackHeight can change trackHeight.
     */
    protected float handleHeight;
    protected float handleWidth;
    /**
     * When true, setSelect skips layout and fading, and a running SelectAnimator stops at its next
     * frame.
     */
    protected boolean noAnim;
    /**
     * True while a SelectAnimator runs, so setAlpha leaves the border and text alpha to the
     * animator.
     */
    protected boolean animating;

    protected Paint fillPaint;

    private Paint backPaint;
    private Paint textPaint;
    /**
     * Its color comes from setMaskColor; draw paints it over the clip content inside the clip
     * path.
     */
    private Paint maskPaint;
    /**
     * Its alpha starts at 0 and serves as the selection's visibility level: the handle icons copy
     * it and getSelectAlpha returns it.
     */
    private Paint borderPaint;
    private Paint blackPaint;
    private Paint movePaint;
    private Paint linePaint;

    private Drawable leftThumbIcon;    //左边的装饰
    private Drawable rightThumbIcon;   //右边的装饰

    /**
     * When true, the selection border is a rounded rect and the handle icons are not drawn.
     */
    protected boolean roundedSelect;

    /**
     * Area the content fills; draw returns at once when it has no width or height.
     */
    protected RectF drawRect;
    private float drawWidth;
    /**
     * selectRect is location inset by 1 dp on each side, and selectOuterRect widens it back out by
     * 1 dp to carry the border.
     */
    protected RectF selectRect;
    protected RectF selectOuterRect; //选择的外围

    /**
     * Rebuilt from drawRect while unselected and from paddedRect while selected; an empty source
     * rect keeps the previous path.
     */
    protected android.graphics.Path clipPath;
    protected Rect leftThumbRect;
    protected Rect rightThumbRect;
    /**
     * Handle rects grown by 2 dp on every side, used as hit areas by selectLeftThumb and
     * selectRightThumb.
     */
    protected RectF leftTouchRect;
    protected RectF rightTouchRect;
    protected RectF baseRect;
    protected RectF paddedRect;

    /**
     * Durations in milliseconds are formatted as dates; the whole-hour offsets leave minutes,
     * seconds and milliseconds equal to the elapsed values, and the hour format uses GMT so H is
     * the elapsed hours below 24.
     */
    private SimpleDateFormat secondsMsFormat;
    private SimpleDateFormat secondsFormat;
    private SimpleDateFormat minutesFormat;
    private SimpleDateFormat hoursFormat;
    protected boolean minWidthClamped;

    /**
     * TrackStyle.context must already be set, since its resources are read at once; all paints and
     * rects are allocated here once and reused by every layout and draw.
     */
    public MediaTrack2() {
        context = TrackStyle.context;

        // Zeroed before leftPadding, rightPadding and linePaint's stroke width copy them.
        defaultRightPadding = 0f;
        defaultLeftPadding = 0f;
        transitionSpace = context.getResources().getDimension(R.dimen.track_video_trans_space);
        waitLeftPadding = DensityUtil.dp2px(context, waitLeftPadding);

        leftPadding = defaultLeftPadding;
        rightPadding = defaultRightPadding;

        // Minimum width is 50 dp, converted with the context held by AppContextHolder.
        minTrackWidth = DensityUtil.dp2px(AppContextHolder.context, 50.0f);
        minThumbWidth = minTrackWidth;
        selectStroke = context.getResources().getDimension(R.dimen.track_video_select_stroke);
        cornerRadius = DensityUtil.dp2px(context, cornerRadius);

        thumbGap = DensityUtil.dp2px(context, 10.0f);

        textTopMargin = DensityUtil.dp2px(context, textTopMargin);
        textPadding = DensityUtil.dp2px(context, textPadding);

        // Uses trackHeight as it stands now; layout recomputes this value.
        handleHeight = trackHeight + DensityUtil.dp2px(context, 2.0f);
        handleWidth = 0.2777f * handleHeight;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#6E6E6E"));

        backPaint = new Paint();
        backPaint.setColor(Color.BLACK);
        backPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTypeface(TrackStyle.normalTypeface);
        textPaint.setTextSize(DensityUtil.sp2px(context, 9.5f));
        textPaint.setShadowLayer(10, 1, 1, Color.parseColor("#2c000000"));

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(selectStroke);
        borderPaint.setColor(Color.parseColor("#ffffff"));
        // The border starts invisible and only a selection raises its alpha.
        borderPaint.setAlpha(0);

        blackPaint = new Paint();
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);

        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.STROKE);
        movePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.0f));
        movePaint.setColor(Color.parseColor("#FFDD00"));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(defaultLeftPadding);
        linePaint.setColor(TrackStyle.getBackgroundColor());
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        isMoveVertical = false;

        drawRect = new RectF();
        selectRect = new RectF();
        selectOuterRect = new RectF();

        clipPath = new android.graphics.Path();
        leftThumbRect = new Rect();
        rightThumbRect = new Rect();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        baseRect = new RectF();
        paddedRect = new RectF();

        waitWidth = DensityUtil.dp2px(context, waitWidth);
        thumbSize = DensityUtil.dp2px(context, thumbSize);

        secondsMsFormat = new SimpleDateFormat("s.SSS", Locale.US);
        secondsMsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        secondsFormat = new SimpleDateFormat("ss.SSS", Locale.US);
        secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        minutesFormat = new SimpleDateFormat("mm:ss.SSS", Locale.US);
        minutesFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        hoursFormat = new SimpleDateFormat("H:mm:ss.SSS", Locale.US);
        hoursFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Picks a format by length, e.g. 7500 ms gives "7.500s", 12345 ms "12.345s", 75000 ms
     * "01:15.000" and 3723000 ms "1:02:03.000", and draws it near the top right of the track.
     */
    private void drawTextTime(Canvas canvas) {
        Rect rect = new Rect();
        String text;
        if (totalTime < 10000L) {
            text = secondsMsFormat.format(totalTime) + "s";
        } else if (totalTime < 60000L) {
            text = secondsFormat.format(totalTime) + "s";
        } else if (totalTime < 3600000L) {
            text = minutesFormat.format(totalTime);
        } else {
            text = hoursFormat.format(totalTime);
        }
        textPaint.getTextBounds(text, 0, text.length(), rect);
        float textWidth = textPaint.measureText(text);
        // Used as the y baseline; rect.top is negative for glyphs above the baseline, so the
        // text's top lands textTopMargin below selectRect.top.
        double textLeft = selectRect.top + textTopMargin - rect.top;
        // Right-aligns the label inside the track, clear of the right padding, textPadding and the
        // rounded corner.
        double timeLeft = selectRect.left + trackWidth - getRightPadding() - textWidth - textPadding - cornerRadius;
        // A label that would run past visibleEnd is pulled left to end textPadding before it.
        if ((textWidth + timeLeft) > this.visibleEnd) {
            timeLeft = this.visibleEnd - textWidth - textPadding;
        }
        // Nothing is drawn when the label would start at or left of the clip's own left edge, e.g.
        // on a very narrow track.
        if (selectRect.left < timeLeft) {
            canvas.drawText(text, (float) timeLeft, (float) textLeft, textPaint);
        }
    }

    /**
     * Rebuilds the selected-state geometry from location; called by a selected layoutRects, by
     * changeStartTime and changeEndTime, and after every trim.
     */
    private void updateSelectRect() {
        float leftPadding2 = DensityUtil.dp2px(context, 1.0f);
        selectRect.set(location.left + leftPadding2, location.top, location.right - leftPadding2, location.bottom);
        paddedRect.set(location.left + leftPadding, location.top, location.right - rightPadding, location.bottom);
        float leftPadding4 = DensityUtil.dp2px(context, 1.0f);
        selectOuterRect.set(selectRect.left - leftPadding4, selectRect.top, selectRect.right + leftPadding4, selectRect.bottom);
        float tempCornerRadius;
        if (paddedRect.width() > 0 && paddedRect.height() > 0) {
            android.graphics.Path path = new android.graphics.Path();
            tempCornerRadius = cornerRadius;
            // A radius larger than the rect's width or height is dropped to 0, leaving square
            // corners.
            if (paddedRect.width() < tempCornerRadius || paddedRect.height() < tempCornerRadius) {
                tempCornerRadius = 0;
            }
            path.addRoundRect(paddedRect, tempCornerRadius, tempCornerRadius, android.graphics.Path.Direction.CW);
            clipPath = path;
        }
        // Centres the handles on selectRect; with selectRect trackHeight tall, each handle reaches
        // 1 dp above and below it.
        int top = Math.round(selectRect.top + (selectRect.height() - handleHeight) / 2);
        int bottom = Math.round(top + handleHeight);
        int offset = (int) (0 * handleWidth);
        // The offset is zero, so the left handle ends exactly at selectRect.left and the right
        // handle starts at selectRect.right, both outside the clip.
        int d = Math.round(selectRect.left - handleWidth + offset);
        int e = Math.round(selectRect.right - offset);
        leftThumbRect.set(d, top, (int) (d + handleWidth), bottom);
        rightThumbRect.set(e, top, (int) (e + handleWidth), bottom);
        float p = DensityUtil.dp2px(context, 2.0f);
        float rp = DensityUtil.dp2px(context, 2.0f);
        float imp = DensityUtil.dp2px(context, 2.0f);
        leftTouchRect.set(leftThumbRect.left - p, leftThumbRect.top - imp, leftThumbRect.right + rp, leftThumbRect.bottom + imp);
        rightTouchRect.set(rightThumbRect.left - rp, rightThumbRect.top - imp, rightThumbRect.right + p, rightThumbRect.bottom + imp);
        // The handle icons are chosen again whenever this geometry changes.
        updateThumbState();
    }

    /**
     * Switches each handle icon to its _stop variant while that edge is within 10 px of its limit
     * from updateLimits.
     */
    private void updateThumbState() {
        if (Math.abs(getLeftValue() - leftLimit) < 10) {
            leftThumbIcon = context.getResources().getDrawable(R.mipmap.img_main_ctrl_l_stop);
        } else {
            leftThumbIcon = context.getResources().getDrawable(R.mipmap.img_main_ctrl_l);
        }
        if (Math.abs(getRightValue() - rightLimit) < 10) {
            rightThumbIcon = context.getResources().getDrawable(R.mipmap.img_main_ctrl_r_stop);
        } else {
            rightThumbIcon = context.getResources().getDrawable(R.mipmap.img_main_ctrl_r);
        }
    }

    /**
     * Gives the thumbnail renderer the media range, the speed and location.
     */
    private void updateThumbnail() {
        if (thumbnailWidget != null) {
            thumbnailWidget.setStartTime(mediaInPoint);
            thumbnailWidget.setEndTime(mediaOutPoint);
            thumbnailWidget.setScale(mediaSpeed);
            thumbnailWidget.updateBounds(location);
        }
    }

    @Override
    public void changeEndTime(long newEndTime) {
        part.setEndTime(newEndTime);
        updateSelectRect();
    }

    @Override
    public void changeStartTime(long newStartTime) {
        part.setStartTime(newStartTime);
        updateSelectRect();
    }

    @Override
    public boolean contains(BaseTrack other) {
        // Always false, whatever track is passed.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawRect.width() <= 0 || drawRect.height() <= 0) {
            return;
        }

        // Saving and restoring the canvas keeps the clip from affecting the outline and
        // decorations drawn after it.
        int clip = canvas.save();
        canvas.clipPath(clipPath);
        if (mediaPart == null) {
            canvas.drawRect(drawRect, backPaint);
        } else if (thumbnailWidget != null) {
            thumbnailWidget.draw(canvas);
        }
        canvas.drawRect(drawRect, maskPaint);
        canvas.restoreToCount(clip);

        // The move outline takes precedence, so a selected clip that is moving shows no selection
        // decorations.
        if (isMove) {
            canvas.drawRect(drawRect, movePaint);
        } else if (isSelect) {

            if (roundedSelect) {
                canvas.drawRoundRect(selectOuterRect, cornerRadius * 1.2f, cornerRadius * 1.2f, borderPaint);
            } else {
                canvas.drawRect(selectOuterRect, borderPaint);
            }

            KeyframeRenderer tempHandleWidget = handleWidget;
            if (tempHandleWidget != null) {
                tempHandleWidget.drawHandles(canvas);
            }
            drawTextTime(canvas);

            if (!roundedSelect) {
                if (leftThumbIcon != null) {
                    // The icons take the border's alpha, so they fade in and out with it.
                    leftThumbIcon.setAlpha(borderPaint.getAlpha());
                    leftThumbIcon.setBounds(leftThumbRect);
                    leftThumbIcon.draw(canvas);
                }
                if (rightThumbIcon != null) {
                    rightThumbIcon.setAlpha(borderPaint.getAlpha());
                    rightThumbIcon.setBounds(rightThumbRect);
                    rightThumbIcon.draw(canvas);
                }
            }
        }
    }

    public MaterialPart getPrevMaterial() {
        return prevMaterial;
    }

    public MaterialPart getNextMaterial() {
        return nextMaterial;
    }

    public int getSelectAlpha() {
        // Reports selection visibility, which SelectAnimator moves between 0 and 255.
        return this.borderPaint.getAlpha();
    }

    public boolean isMinWidthClamped() {
        return this.minWidthClamped;
    }

    public void setNoAnim(boolean z) {
        this.noAnim = z;
    }

    @Override
    public boolean isMove() {
        return this.isMove;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRoundedSelect(boolean z) {
        this.roundedSelect = z;
    }

    public void setThumbListener(BaseTrack.ThumbListener thumbListener) {
        this.thumbListener = thumbListener;
    }

    /**
     * Requires setPart first, since part is read without a check.
     */
    public void layout(float left, float top) {
        long j;
        if (this.mediaPart != null) {
            this.mediaInPoint = this.mediaPart.getMediaStartTime();
            this.mediaOutPoint = this.mediaPart.getMediaEndTime();
        }
        this.prevMaterial = null;
        this.nextMaterial = null;
        MaterialPart parent = this.part.getParent();

        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart materialPart = parent.getMaterial(i);

                // A transition is previous when it ends before this part does and contains the
                // part start plus half its length, e.g. part 10000–20000 and a 2000 ms transition
                // at 9500–11500 gives probe 11000; next uses the end minus half, and a later match
                // overwrites an earlier one.
                if (materialPart instanceof VideoTransMaterial) {
                    j = this.part.getStartTime();

                    if (materialPart.getEndTime() < this.part.getEndTime() && materialPart.contains(j + (materialPart.getDuration() / 2))) {
                        this.prevMaterial = materialPart;
                    }

                    if (materialPart.getStartTime() > this.part.getStartTime() && materialPart.contains(this.part.getEndTime() - (materialPart.getDuration() / 2))) {
                        this.nextMaterial = materialPart;
                    }
                }
            }
        }

        this.totalTime = this.part.getDuration();
        this.dragSide = DragSide.NONE;
        this.handleHeight = this.trackHeight + DensityUtil.dp2px(this.context, 2.0f);
        this.handleWidth = this.handleHeight * 0.2777f;
        // Reset before adding the transition space, so repeated layouts do not keep widening it.
        this.minThumbWidth = this.minTrackWidth;

        if (this.prevMaterial != null) {
            this.minThumbWidth = (int) (((float) this.minThumbWidth) + this.transitionSpace);
        }

        if (this.nextMaterial != null) {
            this.minThumbWidth = (int) (((float) this.minThumbWidth) + this.transitionSpace);
        }

        if (this.waitMode) {
            this.trackWidth = this.waitWidth;
        } else {
            // Width follows duration, e.g. 2500 ms at a pxTimeScale of 100 gives 250 px.
            this.trackWidth = (double) (((float) this.totalTime) / 1000.0f * this.pxTimeScale);

            // A shorter result is raised to minThumbWidth and recorded in minWidthClamped.
            if (this.trackWidth < ((double) this.minThumbWidth)) {
                this.trackWidth = (double) this.minThumbWidth;
                this.minWidthClamped = true;
            } else {
                this.minWidthClamped = false;
            }
        }

        if (this.waitMode) {
            this.leftPadding = (float) this.waitLeftPadding;
        } else {
            this.leftPadding = this.defaultLeftPadding;
        }

        // Sets height to trackHeight and leaves the derived rects alone until layoutRects runs.
        this.location.set(left, top, (float) ((double) left + this.trackWidth), this.trackHeight + top);
    }

    @Override
    public synchronized void movePart(float dx, float dy) {
        this.location.left += dx;
        this.location.right += dx;
        this.location.top += dy;
        this.location.bottom += dy;
        updateDrawRect();
    }

    /**
     * Insets drawRect from location: by the paddings when select is true or in wait mode,
     * otherwise by transitionSpace on each edge that has a transition.
     */
    public void layoutRects(boolean select) {
        float left;
        float right;

        if (select || this.waitMode) {
            left = this.location.left + this.leftPadding;
            right = this.location.right - this.rightPadding;
        } else {
            left = this.location.left + (this.prevMaterial != null ? this.transitionSpace : 0.0f);
            right = this.location.right - (this.nextMaterial != null ? this.transitionSpace : 0.0f);
        }

        this.drawRect.set(left, this.location.top, right, this.location.bottom);
        this.drawWidth = this.drawRect.width();

        // The unselected clip path comes from drawRect; a selected layout builds it from
        // paddedRect in updateSelectRect.
        if (!select) {
            if (this.drawRect.width() > 0.0f && this.drawRect.height() > 0.0f) {
                android.graphics.Path path = new android.graphics.Path();
                float r = this.cornerRadius;

                if (this.drawRect.width() < r || this.drawRect.height() < r) {
                    r = 0;
                }

                path.addRoundRect(this.drawRect, r, r, android.graphics.Path.Direction.CW);
                this.clipPath = path;
            }

            // The first unselected layout seeds the selection rects with location so they are not
            // left empty.
            if (this.selectRect.width() == 0.0f) {
                this.selectRect.set(this.location);
                this.selectOuterRect.set(this.location);
            }
        } else {
            updateSelectRect();
        }

        // Thumbnails and handles follow the new location whichever branch ran.
        updateThumbnail();

        KeyframeRenderer tempHandleWidget = this.handleWidget;
        if (tempHandleWidget != null) {
            tempHandleWidget.updateBounds(this.location);
        }
    }

    /**
     * Needs mediaInPoint, mediaOutPoint and the neighbours set by layout, so it runs after layout.
     */
    public void updateLimits() {
        if (this.part instanceof PlaySpeedDecor) {
            this.mediaSpeed = ((PlaySpeedDecor) this.part).getSpeedMultiple();
        }

        if (this.mediaPart != null) {
            long t;

            // Images have no media length to run out of, so both edges are left unbounded.
            if (this.mediaPart.getMediaType() == MediaPath.MediaType.IMAGE) {
                this.leftLimit = 0.0f;
                this.rightLimit = 9.223372E18f;
            } else {
                // Timeline time where media time 0 would sit, e.g. start 5000, in-point 2000 and
                // speed 2 give 4000; a previous transition moves it later by that transition's
                // length.
                t = Math.round(((float) this.part.getStartTime()) - (((float) this.mediaInPoint) / this.mediaSpeed));

                if (this.prevMaterial != null) {
                    t += this.prevMaterial.getDuration();
                }

                if (this.timePixConvert instanceof TimePixConverter) {
                    this.leftLimit = (float) ((TimePixConverter) this.timePixConvert).timeToPix(t);
                } else {
                    this.leftLimit = (float) time2pix(t);
                }

                // Without a media source the method returns here, keeping the old rightLimit and
                // skipping the renderer updates below.
                if (this.mediaPart.getMediaSource() == null) {
                    return;
                }

                // Timeline time where the source's media would run out, e.g. end 9000, total
                // 20000, out-point 14000 and speed 2 give 12000.
                t = Math.round(((float) this.part.getEndTime()) + (((float) (this.mediaPart.getMediaSource().getTotalDuration() - this.mediaOutPoint)) / this.mediaSpeed));

                if (this.nextMaterial != null) {
                    t -= this.nextMaterial.getDuration();
                }

                if (this.timePixConvert instanceof TimePixConverter) {
                    this.rightLimit = (float) ((TimePixConverter) this.timePixConvert).timeToPix(t);
                } else {
                    this.rightLimit = (float) time2pix(t);
                }

                // The pixel transition insets are applied after conversion, matching the inset
                // edges a layout draws.
                if (this.prevMaterial != null) {
                    this.leftLimit -= this.transitionSpace;
                }

                if (this.nextMaterial != null) {
                    this.rightLimit += this.transitionSpace;
                }
            }
        } else {
            this.leftLimit = 0.0f;
            this.rightLimit = 9.223372E18f;
        }

        KeyframeRenderer tmpHandleWidget = this.handleWidget;
        if (tmpHandleWidget != null) {
            tmpHandleWidget.updateBounds(this.location);
        }

        ThumbnailRenderer tempThumbnailWidget = this.thumbnailWidget;
        if (tempThumbnailWidget != null) {
            tempThumbnailWidget.updateBounds(this.location);
        }
    }

    /**
     * Turns the dragged width back into time: 400 px with both neighbours and transitionSpace 20
     * leaves 360 px; if that converts to 3600 ms and each transition is 500 ms, totalTime becomes
     * 4600.
     */
    protected void onPostLRThumb() {
        double width = (double) this.location.width();
        this.trackWidth = width;
        if (this.prevMaterial != null) {
            width -= (double) this.transitionSpace;
        }
        if (this.nextMaterial != null) {
            width -= (double) this.transitionSpace;
        }
        if (this.timePixConvert instanceof TimePixConverter) {
            this.totalTime = ((TimePixConverter) this.timePixConvert).pixToTime(width);
        } else {
            this.totalTime = pix2time(width);
        }

        if (this.prevMaterial != null) {
            this.totalTime += this.prevMaterial.getDuration();
        }
        if (this.nextMaterial != null) {
            this.totalTime += this.nextMaterial.getDuration();
        }

        // A left drag keeps the out-point and moves the in-point, and a right drag the reverse,
        // scaled by speed; e.g. out 8000, totalTime 3000, speed 1.5 gives in 3500.
        if (this.dragSide == DragSide.LEFT) {
            this.mediaInPoint = (long) (this.mediaOutPoint - this.totalTime * this.mediaSpeed);
        } else if (this.dragSide == DragSide.RIGHT) {
            this.mediaOutPoint = (long) (this.mediaInPoint + this.totalTime * this.mediaSpeed);
        }

        // The order matters: the draw rect and thumbnail range update first, thumbnails are
        // fetched for the new range, and the selected geometry and handle icons are rebuilt last.
        updateDrawRect();
        updateThumbnail();

        if (this.thumbnailWidget != null) {
            this.thumbnailWidget.getThumbnails();
        }
        updateSelectRect();
    }

    @Override
    public synchronized void postLeftMobile(float dx) {
        // Relayouts after BaseTrack moves the left edge, so drawRect follows location.
        super.postLeftMobile(dx);
        updateDrawRect();
    }

    @Override
    public void postLeftThumb(float dx) {
        float x = this.location.left + dx;
        if (this.leftLimit > x || x >= this.location.right - this.minThumbGap) {
            if (this.thumbListener != null) {
                this.thumbListener.onLeftThumbLimit();
            }
            return;
        }
        if (dx > 0.0f && x > this.location.right - ((float) this.minThumbWidth)) {
            if (this.thumbListener != null) {
                this.thumbListener.onLeftThumbLimit();
            }
            return;
        }
        this.location.left += dx;
        this.dragSide = DragSide.LEFT;
        onPostLRThumb();
        if (this.thumbListener != null) {
            this.thumbListener.onLeftThumb(dx);
        }
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        // Relayouts after BaseTrack stores the new location.
        super.postLocationData(left, top, right, bottom);
        updateDrawRect();
    }

    @Override
    public synchronized void postRightMobile(float dx) {
        super.postRightMobile(dx);
        updateDrawRect();
    }

    @Override
    public void postRightThumb(float dx) {
        float x = this.location.right + dx;
        if (this.rightLimit >= x && x > this.location.left + this.minThumbGap) {
            if (dx >= 0.0f || x >= this.location.left + ((float) this.minThumbWidth)) {
                this.location.right += dx;
                this.dragSide = DragSide.RIGHT;
                onPostLRThumb();
                if (this.thumbListener != null) {
                    this.thumbListener.onRightThumb(dx);
                    return;
                }
                return;
            }
        }
        if (this.thumbListener != null) {
            this.thumbListener.onRightThumbLimit();
        }
    }

    @Override
    public synchronized void postTopMobile(float dy) {
        // Relayouts after BaseTrack moves the top edge.
        super.postTopMobile(dy);
        updateDrawRect();
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        // Hit-tests against the touch rects from the last updateSelectRect, which are current only
        // after a selected layout.
        return this.leftTouchRect.contains(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return this.rightTouchRect.contains(x, y);
    }

    @Override
    public void setAlpha(int alpha) {
        this.fillPaint.setAlpha(alpha);

        if (this.isSelect && !this.animating) {
            this.textPaint.setAlpha(alpha);
            this.borderPaint.setAlpha(alpha);
        }

        if (this.thumbnailWidget != null) {
            this.thumbnailWidget.setAlpha2(alpha);
        }
    }

    public void setMaskColor(int color) {
        this.maskPaint.setColor(color);
    }

    @Override
    public void setMove(boolean move) {
        super.setMove(move);

        if (this.isMove) {
            this.fillPaint.setAlpha(200);
        } else {
            this.fillPaint.setAlpha(255);
        }
    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);

        if (part.getMediaPart() instanceof ImageMediaPart) {
            this.mediaPart = (ImageMediaPart) part.getMediaPart();
        }

        if (this.thumbnailWidget != null) {
            removeTrackWidget(this.thumbnailWidget);
        }

        this.thumbnailWidget = new ThumbnailRenderer(this);
        addTrackWidget(this.thumbnailWidget);

        if (this.handleWidget == null) {
            this.handleWidget = new KeyframeRenderer(this);
            addTrackWidget(this.handleWidget);
        }
    }

    @Override
    public void setSelect(boolean select) {
        if (this.isSelect == select) {
            return;
        }

        // Selection is applied immediately so layoutRects lays out the selected rects; an animated
        // deselection reaches super.setSelect only through SelectAnimator after the fade.
        if (select || this.noAnim || this.animRepeater == null) {
            super.setSelect(select);
        }

        if (this.noAnim) {
            return;
        }

        // On an animated deselection, isSelect is still true here while the unselected rects are
        // laid out, so the border keeps drawing as it fades.
        layoutRects(select);

        if (this.animRepeater == null) {
            return;
        }

        this.animating = true;
        MediaTrack2.SelectAnimator selectAnimator = new MediaTrack2.SelectAnimator(select);
        this.animRepeater.runInMainAndRepaint(selectAnimator);
    }

    /**
     * Follows the same gating as setSelect, but sets the border, text and handle alpha in one
     * posted step instead of fading.
     */
    public void setSelectNoAnim(final boolean select) {
        if (this.isSelect == select) {
            return;
        }

        if (select || this.noAnim || this.animRepeater == null) {
            super.setSelect(select);
        }

        updateDrawRect();

        if (this.noAnim) {
            return;
        }

        if (this.animRepeater == null) {
            return;
        }

        this.animRepeater.runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                if (select) {
                    borderPaint.setAlpha(255);
                    textPaint.setAlpha(255);

                    if (handleWidget != null) {
                        handleWidget.setAlpha2(255);
                    }
                } else {
                    borderPaint.setAlpha(0);
                    textPaint.setAlpha(0);

                    if (handleWidget != null) {
                        handleWidget.setAlpha2(0);
                    }
                }

                // A deselection is committed only after the alpha has reached 0.
                if (!select) {
                    MediaTrack2.super.setSelect(false);
                    updateDrawRect();
                }

                animRepeater.invalidate();
            }
        });
    }

    public void setTimeAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
    }

    @Override
    public void setTopMobile(float top) {
        // Keeps the height at trackHeight and relayouts only when the top actually changes.
        if (this.location.top != top) {
            this.location.top = top;
            this.location.bottom = this.location.top + this.trackHeight;
            updateDrawRect();
        }
    }

    public void setTrackHeight(float trackHeight) {
        // Only stored; handle size and location follow on the next layout.
        this.trackHeight = trackHeight;
    }

    public void setWaitMobile(boolean waitMobile) {
        // Takes effect on the next layout and layoutRects.
        this.waitMode = waitMobile;
    }

    @Override
    public void update() {
        // Lays the track out at the origin.
        layout(0.0f, 0.0f);
    }

    public void updateDrawRect() {
        // Relayouts for the current selection state.
        layoutRects(this.isSelect);
    }

    /**
     * One instance per selection change, posted again each frame until 300 ms have passed since
     * its first run.
     */
    public class SelectAnimator implements Runnable {
        final long duration = 300;
        long startTime = -1;
        boolean showing;

        public SelectAnimator(boolean showing) {
            this.showing = showing;
        }

        @Override
        public void run() {
            if (MediaTrack2.this.noAnim) {
                return;
            }

            // The clock starts on the first frame rather than at creation, so time spent waiting
            // in the queue does not shorten the fade.
            if (this.startTime == -1L) {
                this.startTime = System.currentTimeMillis();
            }

            long currentTime = System.currentTimeMillis();
            // Elapsed time is capped at 300, so the last frame lands exactly on the end alpha.
            double dt = Math.min(300, currentTime - this.startTime);
            double value = MediaTrack2.this.easeOut(dt, 0.0, 255.0, 300.0);
            int alpha = (int) value;

            if (this.showing) {
                borderPaint.setAlpha(alpha);
                textPaint.setAlpha(alpha);

                if (handleWidget != null) {
                    handleWidget.setAlpha2(alpha);
                }
            } else {
                // Hiding runs the same curve in reverse, from 255 down to 0.
                borderPaint.setAlpha(255 - alpha);
                textPaint.setAlpha(255 - alpha);

                if (handleWidget != null) {
                    handleWidget.setAlpha2(255 - alpha);
                }
            }

            if (dt < 300.0) {
                animRepeater.runInMainAndRepaint(this);
            } else {
                // A deselection reaches BaseTrack only here, after the fade ends, and the rects
                // are then laid out as unselected.
                if (!this.showing) {
                    MediaTrack2.super.setSelect(false);
                    updateDrawRect();
                }

                animRepeater.invalidate();

                // The listener is called at the end of both fade-in and fade-out, and animating is
                // cleared last.
                if (selectListener != null) {
                    selectListener.showVideoIsSelect();
                }

                animating = false;
            }
        }
    }

    public interface SelectListener {
        void showVideoIsSelect();
    }

    /**
     * When timePixConvert implements this, updateLimits and onPostLRThumb use its conversions
     * instead of time2pix and pix2time.
     */
    public interface TimePixConverter extends BaseTrack.TimeConverter {
        long pixToTime(double d);

        double timeToPix(long j);
    }
}
