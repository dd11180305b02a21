/*
 * Draws a horizontal seek bar centered on zero, with progress running from -100 at the left end to
 * 100 at the right and a fill line from the center to the thumb. onDraw lays out the track and
 * stores the geometry that onTouchEvent uses to turn a touch x into progress. Dragging reports
 * every change, a release reports only a changed value, and setProgress reports nothing.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class BidirectionalSeekBar extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private RectF centerRect;
    private RectF thumbRect;
    private float maxX;
    private float minX;
    private float padding = 0;
    private float trackStartY;
    private float trackEndY;
    private float centerX;
    private float centerY;
    private float touchX;
    private int trackWidth;
    private int edgeMargin;
    private int progress;
    private int lastProgress;
    private ProgressListener progressListener;

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // init line
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#626266"));
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 4));
        trackPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#10FFE7"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 4));
        thumbPaint = new Paint();
        thumbPaint.setColor(Color.parseColor("#FFFFFF"));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 4));

        centerRect = new RectF();
        thumbRect = new RectF();
        padding = DensityUtil.dp2px(getContext(), 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track always spans 240 dp whatever the view's width. trackWidth is reset on every
        // draw because the paddings are subtracted from it further down, and without the reset it
        // would shrink each frame. In dp: minX 10, maxX 230, centerX 120, usable width 220.
        trackWidth = DensityUtil.dp2px(getContext(), 240);
        edgeMargin = DensityUtil.dp2px(getContext(), 10);
        minX = padding;
        trackStartY = edgeMargin;
        maxX = trackWidth - padding;
        trackEndY = edgeMargin;
        trackWidth = (int) (trackWidth - padding * 2);
        centerX = (minX + maxX) / 2;
        centerY = (trackStartY + trackEndY) / 2;
        canvas.drawLine(minX, trackStartY, maxX, trackEndY, trackPaint);
        centerRect.left = centerX - DensityUtil.dp2px(getContext(), 2);
        centerRect.right = centerX + DensityUtil.dp2px(getContext(), 2);
        centerRect.top = centerY - DensityUtil.dp2px(getContext(), 4);
        centerRect.bottom = centerY + DensityUtil.dp2px(getContext(), 4);
        canvas.drawRoundRect(centerRect,
                DensityUtil.dp2px(getContext(), 2.5f),
                DensityUtil.dp2px(getContext(), 2.5f),
                progressPaint);
        drawThumb(canvas);
    }

    private void drawThumb(Canvas canvas) {
        // Integer arithmetic until centerX is added: with a usable width of 220 and progress 50,
        // 110 * 50 / 100 = 55, so the thumb sits 55 px right of center. Progress -100 puts it at
        // minX.
        float progressX = trackWidth / 2 * progress / 100 + centerX;
        thumbRect.left = progressX - DensityUtil.dp2px(getContext(), 5);
        thumbRect.right = progressX + DensityUtil.dp2px(getContext(), 5);
        thumbRect.top = centerY - DensityUtil.dp2px(getContext(), 10);
        thumbRect.bottom = centerY + DensityUtil.dp2px(getContext(), 10);
        canvas.drawLine(centerX, centerY, progressX, centerY, progressPaint);
        canvas.drawRoundRect(thumbRect,
                DensityUtil.dp2px(getContext(), 8),
                DensityUtil.dp2px(getContext(), 8),
                thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // lastProgress holds the last value set from code or reported on release. Release is
                // reported only when the value differs from it.
                if (lastProgress != progress) {
                    lastProgress = progress;
                    if (progressListener != null) {
                        progressListener.onTouchReleased();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                break;
        }
        // Clamping keeps progress within -100..100. Actions other than down and move, including
        // up, leave touchX at its last value, so progress is recomputed from there and
        // onProgressChanged fires again.
        if (touchX < minX) {
            touchX = minX;
        } else if (touchX > maxX) {
            touchX = maxX;
        }
        // Truncated toward zero: a touch 55 px right of center on a 220 px track gives 55 / 220 *
        // 200 = 50.
        progress = (int) ((touchX - centerX) / trackWidth * 2 * 100);
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }

        postInvalidate();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    public void setOnProgressCallBackListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setProgress(int pregress) {
        // Not range-checked and not reported to the listener; values outside -100..100 draw the
        // thumb beyond the track ends.
        this.progress = pregress;
        this.lastProgress = this.progress;
        postInvalidate();
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onTouchReleased();
    }
}
