/*
 * Draws one timeline track bar as a rounded rectangle and, while selected, adds a dark mask, a
 * white border and left/right thumb drawables on top. It also handles hit testing, dragging the
 * whole bar and dragging either edge. The inherited location rectangle holds the logical position.
 * updateDrawData derives the touch areas, drawPartRect and selectRect from location, and
 * updateSelectRect places the thumbs around selectRect. Drags snap to AlignHelper coordinates when
 * they are slow enough. Vertical moves and selection changes are animated frame by frame through
 * animRepeater runnables, and during a vertical animation drawPartRect follows the animation
 * instead of location. Subclasses supply drawWidgets and preDrawSelect.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.KeyframeTimelineView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import util.DensityUtil;

import align.AlignHelper;

/**
 * 轨道条
 */
public abstract class MyTouchStreamer extends BaseTrack {

    /**
     * Supplies snap coordinates for movePart and both thumb drags; when it is null, every drag
     * applies dx unchanged.
     */
    protected AlignHelper alignCoordsBack;

    /**
     * Set by setVisibleRange to how many pixels the visible start lies right of the bar's left
     * edge, or 0 when the left edge is visible.
     */
    protected float iconLeftMargin;

    /**
     * When true, draw fills with movePaint, which updateDrawData gives paint's colour at alpha
     * 100, so a dragged bar looks translucent.
     */
    protected boolean isMove;

    /**
     * 左边的位置
     */
    protected float leftBorder;
    /**
     * 右边的位置
     */
    protected float rightBorder;

    /**
     * Minimum part duration enforced by changeStartTime and changeEndTime.
     */
    protected long minTotalTime = 500L;

    protected Paint paint;
    protected Paint maskPaint;
    protected Paint selectMaskPaint;
    protected Paint smallPaint;
    protected Paint thumbPaint; //滑块颜色
    protected Paint movePaint; // 移动中颜色
    protected Paint selectPaint; //选中时的白色边框

    /**
     * The rectangle actually drawn; it equals location (minus rightPadding) except while a
     * vertical animation drives its top and bottom.
     */
    protected RectF drawPartRect; // 绘制主体部分

    private Drawable leftThumb; //左滑块
    private Drawable rightThumb; //右滑块

    protected float thumbWidth; //滑块宽度
    protected float thumbHeight; //滑块高度
    protected float smallHeight;
    protected float round;      //轨道圆角
    protected float selectRound; //因为选择框和轨道时两个RectF,所以两个圆角大小

    boolean isNeedSelectAnim = true; // 选中了是否需要动画

    protected Rect leftThumbRect;
    protected Rect rightThumbRect;

    /**
     * Hit area for the whole bar: location grown by 7dp on every side.
     */
    protected RectF partTouchRect;
    protected RectF leftTouchRect;
    protected RectF rightTouchRect;
    protected RectF selectRect;
    /**
     * Holds at most one pending vertical move, because setTopMobile clears it before adding.
     */
    protected final Queue<Runnable> mAnimRuns; //动画的资源队列


    protected KeyframeTimelineView keyframe;

    protected Context context;

    /**
     * Reads TrackStyle.context, so that static must be set before any track is constructed.
     */
    public MyTouchStreamer() {
        context = TrackStyle.context;
        trackHeight = context.getResources().getDimension(R.dimen.part_view_track_height);
        leftPadding = rightPadding = DensityUtil.dpToPx(context, 1);

        thumbWidth = context.getResources().getDimension(R.dimen.bottom_track_thumb_width);
        // Thumb height is a fixed ratio of its width; for example, a width of 10px gives 18.12px.
        thumbHeight = 1.812f * thumbWidth;

        smallHeight = DensityUtil.dpToPx(context, 6);
        round = DensityUtil.dpToPx(context, 2);
        selectRound = DensityUtil.dpToPx(context, 2);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
        paint.setAntiAlias(true);
        drawPartRect = new RectF();

        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.FILL);
        movePaint.setAntiAlias(true);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        selectMaskPaint = new Paint();
        selectMaskPaint.setStyle(Paint.Style.FILL);
        selectMaskPaint.setColor(Color.parseColor("#000000"));
        selectMaskPaint.setAntiAlias(true);

        smallPaint = new Paint();
        smallPaint.setStrokeWidth(smallHeight);
        smallPaint.setStyle(Paint.Style.FILL);
        smallPaint.setColor(Color.WHITE);
        smallPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);

        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
        selectPaint.setColor(Color.parseColor("#ffffff"));
        selectPaint.setAntiAlias(true);

        // The selection mask, border and thumbs start fully transparent, and setSelect fades them
        // in.
        selectMaskPaint.setAlpha(0);
        selectPaint.setAlpha(0);
        thumbPaint.setAlpha(0);

        partTouchRect = new RectF();
        leftThumbRect = new Rect();
        rightThumbRect = new Rect();

        leftTouchRect = new RectF();
        rightTouchRect = new RectF();

        selectRect = new RectF();

        //初始化动画资源队列
        mAnimRuns = new LinkedBlockingQueue<>();
    }
    @Override
    public boolean isMove() {
        return isMove;
    }

    @Override
    public void setMove(boolean isMove) {
        this.isMove = isMove;
    }

    /**
     * Leaves selectMaskPaint and movePaint alone; movePaint picks up paint's colour again on the
     * next updateDrawData.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        thumbPaint.setAlpha(alpha);
        selectPaint.setAlpha(alpha);
    }

    protected abstract void drawWidgets(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {

        // Order matters: body first, then subclass widgets, then the selection overlay, so the
        // selection draws on top.
        if (isMove) {
            canvas.drawRoundRect(drawPartRect, round, round, movePaint);
        } else {
            canvas.drawRoundRect(drawPartRect, round, round, paint);
        }

        drawWidgets(canvas);

        drawSelect(canvas);
    }

    /**
     * 绘制选中, 子类调用,就不用全部继承前面的部分
     */
    protected void drawSelect(Canvas canvas) {
        //圆角绘制
        if (isSelect) {
            // The mask is drawn over the body, then the subclass hook, then the border; the thumbs
            // copy selectPaint's alpha so they fade together with the border.
            canvas.drawRoundRect(drawPartRect, selectRound, selectRound, selectMaskPaint);
            preDrawSelect(canvas);
            canvas.drawRoundRect(selectRect, selectRound, selectRound, selectPaint);
            if (leftThumb != null) {
                leftThumb.setAlpha(selectPaint.getAlpha());
                leftThumb.setBounds(leftThumbRect);
                leftThumb.draw(canvas);
            }
            if (rightThumb != null) {
                rightThumb.setAlpha(selectPaint.getAlpha());
                rightThumb.setBounds(rightThumbRect);
                rightThumb.draw(canvas);
            }
        }
    }

    protected abstract void preDrawSelect(Canvas canvas);

    /**
     * 选择到轨道条
     */
    @Override
    public boolean selectTrackPart(float x, float y) {
        // Uses the enlarged partTouchRect, so touches up to 7dp outside the bar still count.
        return partTouchRect.contains(x, y);
    }

    /**
     * 选择到左边滑块
     */
    @Override
    public boolean selectLeftThumb(float x, float y) {
        // leftTouchRect and rightTouchRect are refreshed only through updateSelectRect, which runs
        // while the track is selected or animating vertically.
        return leftTouchRect.contains(x, y);
    }

    /**
     * 选择到右边滑块
     */
    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightTouchRect.contains(x, y);
    }

    @Override
    public boolean contains(BaseTrack otherTrack) {
        // Horizontal overlap test only; touching ends count. For example, 100..200 against
        // 150..300 is true, 100..200 against 200..300 is true, and 100..200 against 250..300 is
        // false.
        double left = location.left;
        double right = location.right;
        double otherLeft = otherTrack.getLeftValue();
        double otherRight = otherTrack.getRightValue();
        if ((left <= otherLeft && otherLeft <= right) || (left <= otherRight
                && otherRight <= right) || (otherLeft <= left && right <= otherRight)) {
            return true;
        }
        return false;
    }

    /**
     * 移动轨道距离
     */
    @Override
    public void movePart(float dx, float dy) {
        // Snapping applies only when |dx| is below alignSpeedOut and the current left edge lies
        // within alignRange of a coordinate. In that case dx is replaced so that left lands on the
        // coordinate plus alignOffset, and the first matching coordinate wins. For example, with
        // coordinate 300, range 10, offset 0, left 295 and dx 2, dx becomes 5 and left becomes
        // 300.
        if (dx != 0 && alignCoordsBack != null) {
            double[] alignRangeBack = alignCoordsBack.getAlignCoords();
            double alignOffset = alignCoordsBack.getAlignOffset();
            double alignRange = alignCoordsBack.getAlignRange();
            double alignSpeedOut = alignCoordsBack.getAlignSpeedOut();
            if (alignRangeBack != null && alignRangeBack.length > 0) {
                for (double range : alignRangeBack) {
                    if (Math.abs(dx) < alignSpeedOut && range - alignRange < location.left &&
                            location.left < range +
                                    alignRange) {
                        dx = (float) (range + alignOffset) - location.left;
                        break;
                    }
                }
            }
        }
        // Both edges shift by the same amount, so the width is kept.
        location.left += dx;
        location.right += dx;

        location.top += dy;
        location.bottom += dy;

        updateDrawData();
    }


    @Override
    public void postBottomMobile(float dy) {
        // Recomputes the draw rects after the inherited vertical shift.
        super.postBottomMobile(dy);
        updateDrawData();
    }

    /**
     * 更新边界和绘制数据
     */
    @Override
    public void update() {
        super.update();
        // Converts the parent part's time span into pixel borders, which updateThumbState compares
        // against to choose the thumb icons.
        MaterialPart parent = this.part.getParent();
        if (parent != null) {
            leftBorder = (float) time2pix(parent.getStartTime());
            rightBorder = (float) time2pix(parent.getEndTime());
        }

        // An unselected track has its border and thumb paints forced transparent.
        if (!isSelect) {
            selectPaint.setAlpha(0);
            thumbPaint.setAlpha(0);
        }

        updateDrawData();
    }


    /**
     * 更新绘制数据
     */
    protected void updateDrawData() {
        float touchSize = DensityUtil.dpToPx(context, 7);
        partTouchRect.set(location.left - touchSize, location.top - touchSize, location.right + touchSize, location.bottom + touchSize);

        float startLeft = location.left;
        // Only the right edge is inset by rightPadding; the left edge is drawn at location.left.
        float endRight = location.right - rightPadding;
        movePaint.setColor(paint.getColor());

        // Set after setColor, because setColor also replaces the alpha with the colour's own.
        movePaint.setAlpha(100);

        //更新drawPartRect
        if (!isAnimPlaying) {
            // Skipped while a vertical animation runs, so the animation keeps control of
            // drawPartRect until it finishes.
            drawPartRect.set(startLeft, location.top, endRight, location.bottom);
            selectRect.set(drawPartRect);
        }

        //更新移动条边框
        if (isSelect) {
            updateSelectRect();
        }

        if (keyframe != null) {
            // Keyframe markers follow the drawn rectangle, not location, so they move with the
            // animation.
            keyframe.updateBounds(drawPartRect);
        }
    }

    /**
     * 更新选择框位置
     */
    protected void updateSelectRect() {
        float rightThumbLeft;
        float leftThumbLeft;
        float thumbTop;
        float thumbLeftMargin = DensityUtil.dpToPx(context, 2);
        // Thumbs are centred vertically. The left thumb overlaps the bar's left edge by 2dp and
        // the right thumb starts 2dp inside its right edge. For example, with left 100, width 20
        // and a 4px margin, the left thumb spans 84..104.
        thumbTop = selectRect.top + (selectRect.height() - thumbHeight) / 2;
        leftThumbLeft = selectRect.left - thumbWidth + thumbLeftMargin;
        rightThumbLeft = selectRect.right - thumbLeftMargin;

        // Coordinates are truncated to int because Drawable bounds take a Rect.
        leftThumbRect.set((int) leftThumbLeft, (int) thumbTop, (int) (leftThumbLeft + thumbWidth), (int) (thumbTop + thumbHeight));
        rightThumbRect.set((int) rightThumbLeft, (int) thumbTop, (int) (rightThumbLeft + thumbWidth), (int) (thumbTop + thumbHeight));

        //缩放区域大小(前后滑块稍微大一点,便于缩放)
        float scaleXOut = DensityUtil.dpToPx(context, 25);
        float scaleXIn = DensityUtil.dpToPx(context, 7);
        float scaleYIn = DensityUtil.dpToPx(context, 7);
        // Each touch area extends 25dp outward and 7dp inward and vertically, which makes the
        // thumbs easier to grab from outside the bar.
        leftTouchRect.set(leftThumbRect.left - scaleXOut, leftThumbRect.top - scaleYIn, leftThumbRect.right + scaleXIn, leftThumbRect.bottom + scaleYIn);
        rightTouchRect.set(rightThumbRect.left - scaleXIn, rightThumbRect.top - scaleYIn, rightThumbRect.right + scaleXOut, rightThumbRect.bottom + scaleYIn);

        updateThumbState();
    }

    /**
     * 更新滑块状态
     */
    protected void updateThumbState() {
        //靠近左边界时使用不同的滑块图标
        if (Math.abs(getLeftValue() - leftBorder) < 10) {
            // Within 10px of the parent's border, both sides switch to the same part_zkey icon.
            // The drawable is reloaded from resources on every call.
            leftThumb = context.getResources().getDrawable(R.drawable.part_zkey);
        } else {
            leftThumb = context.getResources().getDrawable(R.drawable.part_zcursor);
        }
        //靠近右边界时使用不同的滑块图标
        if (Math.abs(getRightValue() - rightBorder) < 10) {
            rightThumb = context.getResources().getDrawable(R.drawable.part_zkey);
        } else {
            rightThumb = context.getResources().getDrawable(R.drawable.part_ycursor);
        }
    }

    /**
     * 滑动左边滑块
     */
    @Override
    public void postLeftThumb(float dx) {
        // The snap test uses the current left edge, not the target one, and the snapped left edge
        // becomes the coordinate plus alignOffset.
        float left = location.left + dx;
        if (alignCoordsBack != null) {
            double[] alignRangeBack = alignCoordsBack.getAlignCoords();
            double alignOffset = alignCoordsBack.getAlignOffset();
            double alignRange = alignCoordsBack.getAlignRange();
            double alignSpeedOut = alignCoordsBack.getAlignSpeedOut();
            if (alignRangeBack != null && alignRangeBack.length > 0) {
                for (double range : alignRangeBack) {
                    if (Math.abs(dx) < alignSpeedOut && range - alignRange < location.left && location.left < range +
                            alignRange) {
                        left = (float) (range + alignOffset);
                        break;
                    }
                }
            }
        }
        // A move past the right edge is ignored. A move that shrinks the bar (dx > 0) below
        // minTrackWidth is dropped entirely rather than clamped; for example, with right 500 and
        // minTrackWidth 50, a new left of 460 is rejected. Growing the bar leftward is always
        // allowed.
        if (left < location.right) {
            if (dx > 0 && left > location.right - minTrackWidth) {
                return;
            }
            location.left = left;
            updateDrawData();
            // The listener fires only when the edge actually moved.
            if (postThumbListener != null) {
                postThumbListener.onPostThumb(this);
            }
        }
    }

    /**
     * 右边滑块
     */
    @Override
    public void postRightThumb(float dx) {
        float right = location.right + dx;
        if (alignCoordsBack != null) {
            double[] alignRangeBack = alignCoordsBack.getAlignCoords();
            double alignOffset = alignCoordsBack.getAlignOffset();
            double alignRange = alignCoordsBack.getAlignRange();
            double alignSpeedOut = alignCoordsBack.getAlignSpeedOut();
            if (alignRangeBack != null && alignRangeBack.length > 0) {
                for (double range : alignRangeBack) {
                    if (Math.abs(dx) < alignSpeedOut && range - alignRange < location.right && location.right < range +
                            alignRange) {
                        // Mirrors the left thumb: the right edge snaps to the coordinate minus
                        // alignOffset.
                        right = (float) (range - alignOffset);
                        break;
                    }
                }
            }
        }
        // A move past the left edge is ignored, and a move that shrinks the bar (dx < 0) below
        // minTrackWidth is dropped without clamping.
        if (right > location.left) {
            if (dx < 0 && right < location.left + minTrackWidth) {
                return;
            }
            location.right = right;
            updateDrawData();
            if (postThumbListener != null) {
                postThumbListener.onPostThumb(this);
            }
        }
    }


    @Override
    public void changeStartTime(long startTime) {
        // Does nothing without a part. Otherwise the requested start is pulled back so the
        // duration stays at least minTotalTime; for example, with end 2000 and a requested start
        // of 1800, the start becomes 1500.
        if (part != null) {
            long endTime = part.getEndTime();
            //最小临界时间
            if (endTime - startTime < minTotalTime) {
                startTime = endTime - minTotalTime;
            }
            part.setStartTime(startTime);
        }
    }

    @Override
    public void changeEndTime(long endTime) {
        if (part != null) {
            long startTime = part.getStartTime();
            //最小临界值
            if (endTime - startTime < minTotalTime) {
                // For example, with start 1000 and a requested end of 1200, the end becomes 1500.
                endTime = startTime + minTotalTime;
            }
            part.setEndTime(endTime);
        }
    }

    public void setAlignCoordsBack(AlignHelper alignCoordsBack) {
        this.alignCoordsBack = alignCoordsBack;
    }

    public void setPostThumbListener(PostThumbListener postThumbListener) {
        this.postThumbListener = postThumbListener;
    }

    /**
     * Notified after each applied thumb drag.
     */
    protected PostThumbListener postThumbListener;

    @Override
    public void setTopMobile(float startY) {
        // location moves at once. drawPartRect jumps straight to the new top when animation is off
        // or this is the first placement (old top 0); otherwise it animates.
        float lastTop = location.top;
        if (lastTop == startY) {
            return;
        }
        location.top = startY;
        location.bottom = startY + trackHeight;

        if (!isTopAnim || lastTop == 0) {
            lastAnimDrawTop = startY;
            drawPartRect.top = startY;
            drawPartRect.bottom = startY + trackHeight;
            selectRect.set(drawPartRect);
        } else {
            if (isAnimPlaying) {
                //数据没绘制完毕,把动画放到队列, 最后绘制完再播放
                mAnimRuns.clear();
                // Clearing first keeps only the latest target, so rapid moves during an animation
                // collapse into one follow-up animation.
                mAnimRuns.add(new Runnable() {
                    @Override
                    public void run() {
                        animDrawPartTop(startY);
                    }
                });
            } else {
                animDrawPartTop(startY);
            }
        }
    }

    public void setTopAnimEnable(boolean enable) {
        isTopAnim = enable;
    }

    public interface PostThumbListener {
        void onPostThumb(MyTouchStreamer track);
    }

    @Override
    public void postTopMobile(float dy) {
        super.postTopMobile(dy);
        updateDrawData();
    }

    /**
     * 设置最底层的位置
     */
    public void setBottomMobile(float bottomY) {
        // Changes only location; drawPartRect and the touch areas stay stale until updateDrawData
        // runs.
        location.bottom = bottomY;
        location.top = bottomY - trackHeight; //修改顶部坐标
    }

    /**
     * The last target top passed to animDrawPartTop, used to skip a repeat request for the same
     * target.
     */
    protected float lastAnimDrawTop;
    protected boolean isAnimPlaying; //是否正在播放
    /**
     * Length, in milliseconds, of the vertical move animation.
     */
    private final long animDuration = 300;
    protected boolean isTopAnim = true;

    protected void animDrawPartTop(final float startY) {

        if (lastAnimDrawTop == startY) {
            return;
        }
        lastAnimDrawTop = startY;

        // Without a repeater, the drawn rectangle snaps to location immediately.
        if (animRepeater == null) {
            drawPartRect.top = location.top;
            drawPartRect.bottom = location.bottom;
            selectRect.set(drawPartRect);
            return;
        }

        isAnimPlaying = true;
        final float lastTop = drawPartRect.top;
        float dy = startY - lastTop;
        // The animator is never started; each frame drives it through setCurrentPlayTime, so it
        // serves only to map elapsed time to an eased distance from 0 to |dy|. The sign is applied
        // in run.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, Math.abs(dy));
        // Moves larger than the dance_track_drag_difference dimension ease in and out; shorter
        // moves only decelerate.
        if (Math.abs(dy) > context.getResources().getDimension(R.dimen
                .dance_track_drag_difference)) {
            //动画加速,减速插值器
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            //动画减速插值器
            animator.setInterpolator(new DecelerateInterpolator());
        }
        animator.setDuration(animDuration);

        animRepeater.runInMainAndRepaint(new Runnable() {

            // The clock starts on the first frame that runs, not when the runnable is posted.
            private long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                // Clamped at 300ms so the final frame lands exactly on the target distance.
                long currentTime = Math.min(animDuration,
                        (System.currentTimeMillis() - this.startTime));
                animator.setCurrentPlayTime(currentTime);
                float animValue = (float) animator.getAnimatedValue();

                float drawTop;
                if (lastTop < startY) {
                    drawTop = lastTop + animValue;
                } else {
                    drawTop = lastTop - animValue;
                }

                updateDrawRectTop(drawTop);

                if (currentTime < animDuration) {
                    //动画没播放完毕
                    animRepeater.runInMainAndRepaint(this);
                } else {
                    // After the last frame, one queued move runs. Because that move may start a
                    // new animation and set isAnimPlaying again, updateDrawData syncs to location
                    // only if nothing new started.
                    isAnimPlaying = false;
                    animRepeater.invalidate();
                    //动画播放完毕
                    if (!mAnimRuns.isEmpty()) {
                        Runnable runnable = mAnimRuns.poll();
                        runnable.run();
                    }
                    if (!isAnimPlaying) {
                        updateDrawData();
                    }
                }
            }
        });
    }

    /**
     * Keeps location's height and moves the thumbs along with the drawn rectangle, whether or not
     * the track is selected.
     */
    protected void updateDrawRectTop(float top) {
        drawPartRect.top = top;
        drawPartRect.bottom = top + location.height();
        selectRect.set(drawPartRect);
        updateSelectRect();
    }

    @Override
    public void setVisibleRange(float visibleStart, float visibleEnd) {
        super.setVisibleRange(visibleStart, visibleEnd);
        // For example, with visibleStart 300 and left 250, iconLeftMargin becomes 50. The
        // comparison uses the field the superclass set, while the subtraction uses the argument.
        float left = getLeftValue();
        if (left < this.visibleStart) {
            iconLeftMargin = visibleStart - left;
        } else {
            iconLeftMargin = 0;
        }
    }

    /**
     * 设置选中
     */
    @Override
    public void setSelect(boolean isSelected) {
        // Selecting sets isSelect immediately, so drawSelect runs during the fade-in. Deselecting
        // keeps isSelect true until the fade-out ends, so the fading border still draws.
        if (isSelect == isSelected) {
            return;
        }

        if (isSelected) {
            super.setSelect(true);
        }

        // When the body is not fully opaque, the state switches at once with no fade.
        if (paint.getAlpha() != 255) {
            super.setSelect(isSelected);
            updateDrawData();
            return;
        }

        isNeedSelectAnim = true;
        // Deselecting a track whose border is already invisible needs no fade, but the track is
        // still deselected.
        if (!isSelected && selectPaint.getAlpha() == 0) {
            super.setSelect(false);
            return;
        }

        // Places the thumbs and the selection rect before the first fade frame.
        updateDrawData();
        if (animRepeater == null) {
            super.setSelect(isSelected);
            return;
        }

        animRepeater.runInMainAndRepaint(new Runnable() {
            private long startTime = -1;
            // The selection fade lasts 200 milliseconds.
            final private long animDuration = 200;
            @Override
            public void run() {

                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                double currentTime = Math.min(animDuration,
                        (System.currentTimeMillis() - this.startTime));
                int alpha;
                int selectAlpha;
                if (isSelected) {
                    // On selection, easeOut moves the border and keyframe alpha from 0 towards 255
                    // and the mask alpha from 0 towards 40.
                    alpha = (int) easeOut(currentTime, 0, 255, animDuration);
                    selectAlpha = (int) easeOut(currentTime, 0, 40, animDuration);
                    selectPaint.setAlpha(alpha);
                    selectMaskPaint.setAlpha(selectAlpha);
                    if (keyframe != null) {
                        keyframe.setAlpha2(alpha);
                    }
                } else {
                    alpha = (int) easeOut(currentTime, 0, 255, animDuration);
                    selectAlpha = (int) easeOut(currentTime, 0, 40, animDuration);
                    // Deselection runs the same curve in reverse by subtracting it from the full
                    // values.
                    selectPaint.setAlpha(255 - alpha);
                    selectMaskPaint.setAlpha(40 - selectAlpha);
                    if (keyframe != null) {
                        keyframe.setAlpha2(255 - alpha);
                    }
                }

                if (currentTime < animDuration) {
                    animRepeater.runInMainAndRepaint(this);
                } else {
                    // The final state is committed only when the fade ends; for a deselect, this
                    // is when isSelect becomes false.
                    MyTouchStreamer.super.setSelect(isSelected);
                    updateDrawData();
                    animRepeater.invalidate();
                }
            }
        });
    }

}
