/*
 * Adds touch interaction and drawing to a timeline track: a rounded body rectangle, left and right
 * trim thumbs shown when selected, and an enlarged touch area. Gestures change location through
 * movePart, postLeftThumb, postRightThumb and setTopMobile, and each of these ends in
 * updateDrawData, which rebuilds the body, inner, touch and thumb rectangles from location.
 * Vertical moves update location at once but animate bodyRect toward the new top over 300 ms.
 * While that animation runs, updateDrawData leaves bodyRect alone, and new top moves are queued in
 * pendingTasks so only the latest runs once the current animation finishes.
 */
package biz.renvania.materialtracks.tracks;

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

import app.track.render.KeyframeRenderer;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackStyle;
import util.DensityUtil;
import align.AlignHelper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class TouchTrack extends BaseTrack {

    /**
     * Corner radius for the body in the normal and moving states; selectRadius rounds the
     * selection stroke and smallRadius the reduced bar.
     */
    protected float cornerRadius;//圆角半径
    protected float smallRadius;//圆角半径
    protected float selectRadius;//圆角半径
    protected Paint trackPaint;
    protected RectF bodyRect;
    protected RectF smallRect;
    protected Paint movePaint;
    protected Paint selectBgPaint;//颜色
    protected Paint alphaPaint;//透明度
    protected Paint strokePaint;

    protected Paint fillPaint;

    /**
     * bodyRect shrunk by 1 dp on each side; the selection stroke and thumb placement are based on
     * it.
     */
    protected RectF innerRect;

    /**
     * location grown by 7 dp on every side, so taps slightly outside the track still select it.
     */
    protected RectF touchRect;//点按触摸区域

    protected KeyframeRenderer trackListener;

    protected AlignHelper alignInfo;

    protected float touchButtonWidth;
    protected float touchButtonHeight;
    protected float smallTouchHeight;


    protected Drawable leftThumbDrawable, rightThumbDrawable;
    protected Rect leftThumbRect, rightThumbRect;
    protected RectF leftThumbBg, rightThumbBg;
    protected RectF leftTouchRect, rightTouchRect;

    protected BaseTrack.ThumbListener thumbListener;

    /**
     * Last top value an animation was started toward; animDrawPartTop returns early when asked for
     * the same value again.
     */
    protected float targetTop;
    protected boolean moving;
    /**
     * True while a top animation runs; it stops updateDrawData from overwriting bodyRect and makes
     * setTopMobile queue its request.
     */
    protected boolean animating;
    //动画进行中时等待执行的任务
    protected final Queue<Runnable> pendingTasks;
    protected boolean roundSelect;
    protected Context context = TrackStyle.context;
    /**
     * Timeline pixel positions where a thumb shows the stop icon; -1 means there is no stop
     * position.
     */
    protected float leftStopValue, rightStopValue;
    /**
     * Shortest part duration the time setters allow, in milliseconds.
     */
    protected long minDurationMs = 500;
    /**
     * How far the track's left edge lies before the visible start, or 0 when it does not.
     */
    protected float visibleOffset;

    protected boolean topAnimEnabled = true;
    boolean touchable = true;

    /**
     * Resource dimensions fix the track height and thumb size; the thumb height is 1.473 times its
     * width.
     */
    public TouchTrack() {
        leftStopValue = rightStopValue = -1;
        trackHeight = context.getResources().getDimension(R.dimen.track_streamer_touch_height);
        leftPadding = rightPadding = DensityUtil.dpToPx(context, 1);

        touchButtonWidth = context.getResources().getDimension(R.dimen.touch_track_button_width);
        touchButtonHeight = touchButtonWidth * 1.473f;
        smallTouchHeight=context.getResources().getDimension(R.dimen.track_streamer_touch_small_height);

        cornerRadius = DensityUtil.dpToPx(context, 6);
        selectRadius = DensityUtil.dpToPx(context, 6);
        smallRadius = 0;

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(DensityUtil.dpToPx(context,1));
        bodyRect = new RectF();
        smallRect=new RectF();
        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.FILL);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        selectBgPaint = new Paint();
        selectBgPaint.setStyle(Paint.Style.FILL);
        selectBgPaint.setColor(Color.WHITE);
        alphaPaint = new Paint();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(context,2));
        strokePaint.setColor(Color.parseColor("#aaffffff"));
        // The selection overlays start fully transparent and only show after setAlpha raises their
        // alpha.
        strokePaint.setAlpha(0);


        alphaPaint.setAlpha(0);
        selectBgPaint.setAlpha(0);

        touchRect = new RectF();

        leftThumbRect = new Rect();
        rightThumbRect = new Rect();
        leftThumbBg = new RectF();
        rightThumbBg = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        innerRect =  new RectF();
        pendingTasks = new LinkedBlockingQueue<>();
    }

    /**
     * Animates bodyRect's top from its current value to destTop while location already holds the
     * final position. Without an AnimRepeater it snaps bodyRect to location instead. The
     * ValueAnimator is never started; each frame sets its play time from wall-clock time since the
     * first frame, capped at 300 ms, and reposts itself until 300 ms is reached. Example: top 100
     * to destTop 40 animates 0..60 and applies 100 - value.
     */
    protected void animDrawPartTop(float destTop) {
        if (targetTop == destTop) {
            return;
        }
        targetTop = destTop;

        if (animRepeater == null) {
            bodyRect.top = location.top;
            bodyRect.bottom = location.bottom;
            updateInnerRect();
            return;
        }

        animating = true;

        final float top = bodyRect.top;
        float duration = 300F;
        float target = Math.abs(destTop - top);
        final ValueAnimator animator = ValueAnimator.ofFloat(0, target);

        // Moves longer than one row height use accelerate-decelerate; shorter ones only
        // decelerate.
        if (Math.abs(target)>context.getResources().getDimension(R.dimen.track_streamer_row_height)){
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }else {
            animator.setInterpolator(new DecelerateInterpolator());
        }

        animator.setDuration((long) duration);
        animRepeater.runInMainAndRepaint(new Runnable() {
            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                final long timeSpan = Math.min(300, (System.currentTimeMillis() - startTime));
                animator.setCurrentPlayTime(timeSpan);

                float tr = (float) animator.getAnimatedValue();
                float res = top < destTop ? top + tr : top - tr;
                updateDrawRectTop(res);

                if (timeSpan < 300) {
                    animRepeater.runInMainAndRepaint(this);
                } else {
                    animating = false;
                    animRepeater.invalidate();

                    // Runs one queued top change; if it started a new animation, animating is true
                    // again and the resync below is skipped.
                    if (!pendingTasks.isEmpty()) {
                        Runnable action = pendingTasks.poll();
                        action.run();
                    }
                    if (!animating) {
                        // If no new animation started, resync `bodyRect`, since updateDrawData
                        // skipped it while animating.
                        updateDrawData();
                    }
                }

            }
        });
    }


    public ThumbListener getThumbListener() {
        return thumbListener;
    }

    protected abstract void preDrawSelect(Canvas canvas);

    /**
     * Inset is 1 dp per side, so innerRect is 2 dp narrower and shorter than bodyRect.
     */
    protected void updateInnerRect() {
        float size = DensityUtil.dpToPx(context,1);
        innerRect.left = bodyRect.left + size;
        innerRect.right = bodyRect.right - size;
        innerRect.top = bodyRect.top + size;
        innerRect.bottom = bodyRect.bottom - size;
    }

    /**
     * Keeps the part at least minDurationMs long by pushing the end out; e.g. start 1000,
     * requested end 1200 becomes 1500. Ignored when no part is set.
     */
    @Override
    public void changeEndTime(long endTime) {
        if (part == null) {
            return;
        }
        long newTime = endTime;
        long startTime = part.getStartTime();
        if (endTime - startTime < minDurationMs) {
            newTime = startTime + minDurationMs;
        }

        part.setEndTime(newTime);
    }

    /**
     * Keeps the minimum duration by pulling the start back; e.g. end 3000, requested start 2800
     * becomes 2500.
     */
    @Override
    public void changeStartTime(long startTime) {
        if (part == null) {
            return;
        }

        long newTime = startTime;
        long endTime = part.getEndTime();

        if (endTime - startTime < minDurationMs) {
            newTime = endTime - minDurationMs;
        }

        part.setStartTime(newTime);
    }

    /**
     * Horizontal overlap test with inclusive edges; vertical position is ignored, so tracks on
     * different rows can still match.
     */
    @Override
    public boolean contains(BaseTrack baseTrack) {
        double l = this.location.left;
        double r = this.location.right;

        double bl = baseTrack.getLeftValue();
        double br = baseTrack.getRightValue();

        if (l <= bl && bl <= r) return true;
        if (l <= br && br <= r) return true;
        if (bl <= l && r <= br) return true;

        return false;
    }

    public void setRoundSelect(boolean roundSelect) {
        this.roundSelect = roundSelect;
    }

    /**
     * Skips drawing when bodyRect is empty. A moving track uses the translucent movePaint. In
     * small mode a bar of smallTouchHeight is centred in the body, and widgets and selection are
     * not drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        if (bodyRect.width() <= 0 || bodyRect.height() <= 0) {
            return;
        }

        if (moving) {
            canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, movePaint);
        } else {
            if (isSmall){
                float sh=smallTouchHeight/2F;
                float py=bodyRect.top + bodyRect.height()/2F;
                smallRect.set(bodyRect.left,py-sh,bodyRect.right,py+sh);

                canvas.drawRoundRect(smallRect, smallRadius, smallRadius, trackPaint);
            }else {
                canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, trackPaint);
            }
        }

        if (!isSmall){
            drawWidgets(canvas);//绘制附加部件

            drawSelect(canvas);
        }
    }


    /**
     * Square selection draws each thumb's background in the track colour and then its drawable,
     * both at alphaPaint's alpha. Round selection draws only a stroke at 70% of that alpha, e.g.
     * 255 gives 178.
     */
    protected void drawSelect(Canvas canvas) {
        if (isSelect) {
            preDrawSelect(canvas);//绘制选中状态下轨道样式

            if (!roundSelect){
                selectBgPaint.setColor(trackPaint.getColor());
                selectBgPaint.setAlpha(alphaPaint.getAlpha());

                //左侧拖动把手
                if (leftThumbDrawable != null) {
                    leftThumbDrawable.setAlpha(alphaPaint.getAlpha());
                    canvas.drawRect(leftThumbBg, selectBgPaint);
                    leftThumbDrawable.setBounds(leftThumbRect);
                    leftThumbDrawable.draw(canvas);
                }

                //右侧拖动把手
                if (rightThumbDrawable != null) {
                    rightThumbDrawable.setAlpha(alphaPaint.getAlpha());
                    canvas.drawRect(rightThumbBg, selectBgPaint);
                    rightThumbDrawable.setBounds(rightThumbRect);
                    rightThumbDrawable.draw(canvas);
                }
            }else {
                strokePaint.setAlpha((int) (alphaPaint.getAlpha()*0.7f));
                canvas.drawRoundRect(innerRect, selectRadius, selectRadius, strokePaint);
            }
        }
    }

    protected abstract void drawWidgets(Canvas canvas);

    public void setThumbListener(BaseTrack.ThumbListener thumbListener) {
        this.thumbListener = thumbListener;
    }

    /**
     * Default of -1 means no stop position; update() copies this into leftStopValue when the part
     * has a parent.
     */
    protected float getLeftStopValue() {
        return -1;
    }

    protected float getRightStopValue() {
        return -1;
    }

    @Override
    public boolean isMove() {
        return moving;
    }

    /**
     * Horizontal snapping: when the drag is slower than the align speed and the left edge lies
     * within range of an align coordinate, dx is replaced so the left edge lands on coordinate +
     * offset. For example, coordinate 200, range 10, offset 0, left 195 and dx 2 make dx 5. The
     * first matching coordinate wins, and dy is never snapped.
     */
    @Override
    public void movePart(float dx, float dy) {
        if (dx != 0 && alignInfo != null) {
            double[] alignCoords = alignInfo.getAlignCoords();
            double offset = alignInfo.getAlignOffset();
            double range = alignInfo.getAlignRange();
            double speed = alignInfo.getAlignSpeedOut();
            if (alignCoords != null && alignCoords.length > 0) {
                for (double x : alignCoords) {
                    if (Math.abs(dx) < speed) {
                        if (x - range < location.left && location.left < x + range) {
                            dx = (float) (x + offset) - location.left;
                            break;
                        }
                    }
                }
            }
        }

        location.left += dx;
        location.right += dx;
        location.top += dy;
        location.bottom += dy;

        updateDrawData();
    }


    @Override
    public void postBottomMobile(float dy) {
        super.postBottomMobile(dy);

        updateDrawData();
    }

    /**
     * Applies the drag only if left stays below right and, when shrinking, at least minTrackWidth
     * pixels remain; e.g. left 100, right 130, minTrackWidth 40 and dx 5 gives 105 > 90, so the
     * limit callback fires and nothing moves. Widening is never blocked by the minimum width.
     */
    @Override
    public void postLeftThumb(float dx) {
        float leftValue = location.left + dx;
        float rightValue = location.right;
        if (leftValue < rightValue) {
            if (dx > 0 && leftValue > rightValue - minTrackWidth) {
                if (thumbListener != null) {
                    thumbListener.onLeftThumbLimit();
                }
                return;
            }

            location.left = leftValue;

            updateDrawData();

            if (thumbListener != null) {
                thumbListener.onLeftThumb(dx);
            }

        } else {
            if (thumbListener != null) {
                thumbListener.onLeftThumbLimit();
            }
        }
    }

    /**
     * Mirror of postLeftThumb: right must stay above left, and shrinking (dx < 0) must leave at
     * least minTrackWidth pixels.
     */
    @Override
    public void postRightThumb(float dx) {
        float rightValue = location.right + dx;
        float l = location.left;
        if (rightValue > l) {
            if (dx < 0 && rightValue < l + minTrackWidth) {
                if (thumbListener != null) {
                    thumbListener.onRightThumbLimit();
                }
                return;
            }

            location.right = rightValue;

            updateDrawData();

            if (thumbListener != null) {
                thumbListener.onRightThumb(dx);
            }


        } else {
            if (thumbListener != null) {
                thumbListener.onRightThumbLimit();
            }
        }
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return leftTouchRect.contains(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightTouchRect.contains(x,y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        return touchRect.contains(x,y);
    }

    public void setAlignCoordsBack(AlignHelper alignInfo) {
        this.alignInfo = alignInfo;
    }


    /**
     * alphaPaint only carries the alpha value, which drawSelect then copies onto the thumbs and
     * the stroke.
     */
    @Override
    public void setAlpha(int alpha) {
        trackPaint.setAlpha(alpha);
        selectBgPaint.setAlpha(alpha);
        alphaPaint.setAlpha(alpha);
    }

    @Override
    public void setMove(boolean move) {
        this.moving = move;
    }

    @Override
    public void setSelect(boolean isSelect) {
        super.setSelect(isSelect);
        updateDrawData();
    }

    public void setTopAnimEnable(boolean enable) {
        this.topAnimEnabled = enable;
    }

    /**
     * location jumps to the new row at once; bodyRect follows with an animation unless animation
     * is disabled or the old top was 0, in which case it snaps. A request made during an animation
     * replaces any earlier queued one, so only the latest target runs afterwards.
     */
    @Override
    public void setTopMobile(float top) {
        if (this.location.top == top) {
            return;
        }

        float oldTop = this.location.top;
        this.location.top = top;
        this.location.bottom = top + trackHeight;

        if (topAnimEnabled && oldTop != 0) {
            if (animating) {//动画被打断
                pendingTasks.clear();
                pendingTasks.add(() -> animDrawPartTop(top));
            } else {
                animDrawPartTop(top);
            }
        } else {
            targetTop = top;
            bodyRect.top = top;
            bodyRect.bottom = bodyRect.top + trackHeight;
            updateInnerRect();
        }
    }

    /**
     * Example: visible start 300 and track left 250 give visibleOffset 50.
     */
    @Override
    public void setVisibleRange(float visibleStart, float visibleEnd){
        super.setVisibleRange(visibleStart, visibleEnd);
        float l = getLeftValue();
        if (l < this.visibleStart) {
            visibleOffset =  visibleStart - l;
        }else {
            visibleOffset = 0;
        }
    }

    /**
     * Unlike the base version, this reads part without a null check, so a part must be set before
     * calling.
     */
    @Override
    public void update() {
        super.update();
        if (part.getParent() != null) {
            leftStopValue = getLeftStopValue();
            rightStopValue = getRightStopValue();
        }
        updateDrawData();
    }

    /**
     * Rebuilds every derived rectangle from location: touchRect grows it by 7 dp, and bodyRect
     * shrinks it horizontally by the paddings. It also refreshes movePaint to the track colour at
     * alpha 100 and notifies the keyframe renderer.
     */
    protected void updateDrawData() {
        float padding = DensityUtil.dpToPx(context,7);

        touchRect.set(location.left - padding, location.top - padding, location.right + padding, location.bottom + padding);

        float showLeft = location.left + leftPadding;
        float showRight = location.right - rightPadding;

        movePaint.setColor(trackPaint.getColor());
        movePaint.setAlpha(100);

        // During a top animation, bodyRect belongs to the animation frames; the final frame calls
        // this again to resync.
        if (!animating) {
            bodyRect.set(showLeft, location.top, showRight, location.bottom);
            updateInnerRect();
        }

        if (isSelect) {
            updateSelectRect();
        }

        if (trackListener!=null){
            trackListener.updateLocation(location);
        }
    }

    /**
     * Body height follows location's height, so only the vertical offset animates.
     */
    protected void updateDrawRectTop(float y) {
        bodyRect.top = y;
        bodyRect.bottom = y + location.height();
        updateInnerRect();

        updateSelectRect();

        if (trackListener!=null){
            trackListener.updateLocation(location);
        }
    }

    /**
     * Thumbs are centred vertically on innerRect. The left thumb sits outside the left edge,
     * overlapping it by 1 dp, and the right thumb starts 1 dp inside the right edge. The
     * backgrounds are inset 2 dp. The touch areas extend 25 dp outward, 7 dp inward and 7 dp
     * vertically.
     */
    protected void updateSelectRect() {
        float w = DensityUtil.dpToPx(context,1);
        float b = DensityUtil.dpToPx(context,2);
        float top = innerRect.top + (innerRect.height() - touchButtonHeight) / 2f;
        float bottom = top + touchButtonHeight;
        float left = innerRect.left - touchButtonWidth + w;
        float right = innerRect.right - w;

        leftThumbRect.set((int) left, (int) top, (int) (left + touchButtonWidth), (int) (bottom));
        rightThumbRect.set((int) right, (int) top, (int) (right + touchButtonWidth), (int) (bottom));

        leftThumbBg.set(left + b, top + b, left + touchButtonWidth - b, bottom - b);
        rightThumbBg.set(right + b, (int) top + b, right + touchButtonWidth - b, bottom - b);

        float sw = DensityUtil.dpToPx(context,25);
        float sw2 = DensityUtil.dpToPx(context,7);
        float sh = DensityUtil.dpToPx(context,7);

        leftTouchRect.set(leftThumbRect.left - sw, leftThumbRect.top - sh, leftThumbRect.right + sw2, leftThumbRect.bottom + sh);
        rightTouchRect.set(rightThumbRect.left - sw2, rightThumbRect.top - sh, rightThumbRect.right + sw, rightThumbRect.bottom + sh);

        updateThumbState();
    }

    /**
     * A thumb shows the stop icon when its edge lies within 10 px of its stop value; -1 disables
     * the check.
     */
    protected void updateThumbState() {
        if (leftStopValue != -1 && Math.abs(getLeftValue() - leftStopValue) < 10) {
            leftThumbDrawable = context.getResources().getDrawable(R.mipmap.img_stop_thumb);
        } else {
            leftThumbDrawable = context.getResources().getDrawable(R.mipmap.img_material_left);
        }

        if (rightStopValue != -1 && Math.abs(getRightValue() - rightStopValue) < 10) {
            rightThumbDrawable = context.getResources().getDrawable(R.mipmap.img_stop_thumb);
        } else {
            rightThumbDrawable = context.getResources().getDrawable(R.mipmap.img_material_right);
        }
    }


}
