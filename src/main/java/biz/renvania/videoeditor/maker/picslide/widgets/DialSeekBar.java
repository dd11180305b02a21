/*
 * Horizontal dial of evenly spaced tick marks whose thumb snaps to the tick nearest a dragging
 * finger. onTouchEvent finds the tick within half a spacing of the finger and starts a short eased
 * animation. animateTo reposts itself on the main Handler, feeding per-frame eased deltas to
 * moveThumb and finally setting the exact target. setNowPosition places the thumb on a tick index
 * without animation. All x values are in bar space, shifted right by horizontalPadding when drawn.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import easing.DefaultEasing;
import easing.EasingFunction;

import com.fentalix.giphy.R;

import util.DensityUtil;

public class DialSeekBar extends View {

    private boolean touching;
    private Handler handler = new Handler();
    private PointF lineStart;
    private PointF lineEnd;
    private RectF thumbRect;
    private EasingFunction easing = new DefaultEasing();
    /**
     * Finger x minus the left padding, in bar space.
     */
    private int touchX;

    /**
     * 11 ticks give 10 gaps, so tick indices run 0 to 10.
     */
    private int tickCount = 11;
    private int thumbWidth = 3;
    private int thumbHeight = 30;
    private int tickLength = 15;

    private int tickStrokeWidth = 1;
    private int barStrokeWidth = 2;

    private int dialHeight = 40;

    private Paint barPaint = new Paint();
    private Paint thumbPaint = new Paint();

    private int tickIndex = 0;

    /**
     * Tick the thumb sits on or is heading to; compared with each new hit so an animation starts
     * only on a change.
     */
    private int currentIndex = 0;
    /**
     * Thumb centre in bar-space pixels.
     */
    private int thumbPosition = 0;

    private int horizontalPadding = 2;
    private boolean animating;

    public DialSeekBar(Context context) {
        this(context, null);
    }

    public DialSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialSeekBar(Context context, AttributeSet attrs, int defStyleAt) {
        super(context, attrs, defStyleAt);
        init();
    }

    /**
     * The sizes above are dp until this point and are overwritten in place with pixels.
     */
    private void init() {
        thumbWidth = DensityUtil.dpToPx(getContext(), thumbWidth);
        thumbHeight = DensityUtil.dpToPx(getContext(), thumbHeight);
        tickLength = DensityUtil.dpToPx(getContext(), tickLength);
        tickStrokeWidth = DensityUtil.dpToPx(getContext(), tickStrokeWidth);
        barStrokeWidth = DensityUtil.dpToPx(getContext(), barStrokeWidth);
        dialHeight = DensityUtil.dpToPx(getContext(), dialHeight);
        horizontalPadding = DensityUtil.dpToPx(getContext(), horizontalPadding);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_color));

        lineStart = new PointF();
        lineEnd = new PointF();
        thumbRect = new RectF();
    }

    private int getBarWidth() {
        return getWidth() - horizontalPadding * 2;
    }

    private void moveThumb(double x, double y) {
        // The double delta is cast to int by the compound assignment, dropping fractions, which is
        // why the animation ends by setting thumbPosition to its target.
        thumbPosition += x;
        invalidate();
    }

    /**
     * _x is the distance to travel, not a position; target is the absolute thumb x to end on.
     */
    protected void animateTo(final float _x, final float _y, final double duration, final int target) {
        final double startPosX = _x;
        final double startPosY = _y;
        final long startTime = System.currentTimeMillis();
        animating = true;
        handler.post(new Runnable() {
            double lastX = 0;
            double lastY = 0;

            @Override
            public void run() {
                long t = System.currentTimeMillis();
                // Clamping to duration makes the last frame land exactly on the full distance.
                double elapsed = Math.min(duration, t - startTime);
                double nowX = easing.ease(elapsed, 0, startPosX, duration);
                double nowY = easing.ease(elapsed, 0, startPosY, duration);

                // Only the change since the previous frame is applied, so the deltas add up to the
                // whole distance.
                moveThumb(nowX - lastX, nowY - lastY);
                lastX = nowX;
                lastY = nowY;
                if (elapsed < duration) {
                    handler.post(this);
                } else {
                    animating = false;
                    thumbPosition = target;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(horizontalPadding, 0);
        lineStart.x = 0;
        lineStart.y = dialHeight / 2F;
        lineEnd.x = getBarWidth();
        lineEnd.y = dialHeight / 2F;
        barPaint.setStrokeWidth(barStrokeWidth);
        canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, barPaint);

        barPaint.setStrokeWidth(tickStrokeWidth);
        for (int i = 0; i < tickCount; i++) {
            // Tick i sits at barWidth / 10 * i, e.g. a 300px bar puts tick 3 at x = 90.
            float x = (getBarWidth()) / (float) (tickCount - 1) * i;
            lineStart.y = (dialHeight - tickLength) / 2F;
            lineEnd.y = lineStart.y + tickLength;
            lineStart.x = x;
            lineEnd.x = x;
            canvas.drawLine(lineStart.x, lineStart.y, x, lineEnd.y, barPaint);
        }
        // The thumb is vertically centred within dialHeight, like the ticks and the bar.
        thumbRect.set(thumbPosition - thumbWidth / 2F, (dialHeight - thumbHeight) / 2F,
                thumbPosition + thumbWidth / 2F, (dialHeight - thumbHeight) / 2F + thumbHeight);
        canvas.drawRoundRect(thumbRect, thumbWidth / 2F, thumbWidth / 2F, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = Math.round(event.getX() - horizontalPadding);

            float matchX = -1;
            tickIndex = 0;
            for (int i = 0; i < tickCount; i++) {
                float x = (getBarWidth()) / (float) (tickCount - 1) * i;
                // Half a tick spacing, e.g. 15px for a 300px bar: a finger at 100 is 10px from
                // tick 3 and matches it, while one exactly midway at 105 matches no tick.
                float range = (getBarWidth()) / (float) (tickCount - 1) / 2F;
                if (Math.abs(touchX - x) < range) {
                    matchX = x;
                    break;
                }
                tickIndex++;
            }

            // Moves during an animation are ignored, and currentIndex only changes when an
            // animation starts.
            if (!animating && matchX != -1) {
                if (tickIndex != currentIndex) {
                    currentIndex = tickIndex;
                    animateTo(matchX - thumbPosition, 0, 80, Math.round(matchX));
                }
            }
        }
        // True only between down and up, which keeps move events coming after ACTION_DOWN.
        return touching;
    }

    public void setListener(SeekListener listener) {
    }

    /**
     * position is a tick index; its pixel x uses the width at call time, e.g. index 3 on a 300px
     * bar gives 90.
     */
    public void setNowPosition(int position) {
        currentIndex = position;
        thumbPosition = Math.round((getBarWidth() / (tickCount - 1F)) * position);
        invalidate();
    }

    public interface SeekListener {
    }
}
