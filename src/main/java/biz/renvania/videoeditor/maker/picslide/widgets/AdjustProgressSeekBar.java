/*
 * A horizontal seek bar holding a progress value from 0 to 1000, drawn as a track, a filled part
 * up to the progress and a round thumb. A drag that starts on the thumb sets progress from the
 * touch x. setProgress from outside is ignored while a drag is in progress. Touch handling relies
 * on the rectangles computed by the last draw.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class AdjustProgressSeekBar extends View {
    private int progressColor = Color.parseColor("#FFE052");
    private int trackColor = Color.parseColor("#FFFFFF");

    private float lastTouchX;

    private Paint trackPaint;
    private Paint progressPaint;

    private RectF trackRect;
    private RectF progressRect;
    private RectF progressFillRect;
    private RectF thumbRect;

    //进度范围 0-1000
    private int progress = 0;

    private int barHeight;

    private int thumbSize;

    private int pressOffset;

    /**
     * True while a drag is under way; it is reset at the start of every event and set again by a
     * thumb press or a move.
     */
    private boolean touching;

    private Handler handler = new Handler();

    public AdjustProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        barHeight = DensityUtil.dp(context, 2.5f);
        thumbSize = DensityUtil.dp(context, 18);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        progressRect = new RectF();
        progressFillRect = new RectF();
        thumbRect = new RectF();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trackRect == null) {
            // Insets the track by half a thumb on each side so the thumb stays inside the view at
            // both ends: a 300px view with an 18px thumb gives a track from 9 to 291, 282px wide.
            trackRect = new RectF(thumbSize / 2f, (getHeight() - barHeight) / 2f,
                    (getWidth() - thumbSize) + thumbSize / 2f, barHeight + (getHeight() - barHeight) / 2f);
        }
        progressRect.set(trackRect);
        // With that track, progress 500 puts the right edge at 9 + 141 = 150.
        progressRect.right = progressRect.left + (trackRect.width() * progress / 1000f);

        progressFillRect.set(progressRect);
        // A square-cornered copy of the progress, shifted right by barHeight, is drawn over the
        // rounded one, so only the left end of the filled part stays rounded.
        progressFillRect.left += barHeight;

        // Near the full end, the square fill stops half a bar height short of the track end so the
        // rounded cap still shows.
        if ((trackRect.width() - progressFillRect.width()) < barHeight * 2) {
            progressFillRect.right = trackRect.right - barHeight / 2;
        }

        float centerX = progressRect.right;
        float centerY = progressRect.top + barHeight / 2f;

        // Keeps the thumb centre within half a thumb of each view edge.
        if (centerX < thumbSize / 2f) {
            centerX = thumbSize / 2f;
        }

        if (centerX > getWidth() - thumbSize / 2f) {
            centerX = getWidth() - thumbSize / 2f;
        }

        thumbRect.set(centerX - getHeight() / 2f, centerY - getHeight() / 2f, centerX + getHeight() / 2f, centerY + getHeight() / 2f);

        canvas.drawRoundRect(trackRect, barHeight / 2f, barHeight / 2f, trackPaint);
        canvas.drawRoundRect(progressRect, barHeight / 2f, barHeight / 2f, progressPaint);
        canvas.drawRect(progressFillRect, progressPaint);

        canvas.drawCircle(centerX, centerY, 18f, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touching = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (thumbRect.contains(event.getX(), event.getY())) {
                touching = true;
                lastTouchX = event.getX();

                // Inverse of the drawing formula: touching at 150 in the example gives round(141 *
                // 1000 / 282) = 500. Results outside 0..1000 are dropped, leaving progress
                // unchanged.
                int width = Math.round((lastTouchX - trackRect.left) * 1000 / trackRect.width());
                if (width >= 0 && width <= 1000) {
                    this.progress = width;
                }
                pressOffset = thumbSize;
            } else {
                // A press off the thumb returns false, so the view gets no further events of that
                // gesture.
                touching = false;
                pressOffset = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
            lastTouchX = event.getX();
            int width = Math.round((lastTouchX - trackRect.left) * 1000 / trackRect.width());
            if (width >= 0 && width <= 1000) {
                this.progress = width;
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            // After release, pressOffset steps down one pixel every 30 ms, with a redraw each
            // step, until it falls below barHeight.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pressOffset--;
                    invalidate();
                    if (pressOffset >= barHeight){
                        handler.postDelayed(this, 30);
                    }
                }
            });
        }
        return touching;
    }

    public void setProgress(int progress){
        // Dropped while the user is dragging so the drag is not overwritten.
        if (!touching){
            this.progress = progress;
            invalidate();
        }
    }

    public void setListener(SeekListener listener) {

    }

    public interface SeekListener {
    }
}
