/*
 * A custom view that draws a horizontal track inset by padding on each side, with the progress
 * mapped linearly onto it: x = padding + width * progress / max. Touch and setProgress both clamp
 * progress to 0..max, then build a SeekBarInfo with the rounded progress, the nearest tick index
 * and, when there is one, that tick's text. Touch also reports the start and end of a drag to the
 * callback. Ticks are drawn and counted only when there are at least two.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import biz.renvania.videoeditor.maker.picslide.R;

import util.DensityUtil;

/**
 * A seek bar with evenly spaced ticks and a text under each. Progress runs from 0 to max; the
 * closest tick is the index of the tick nearest to it.
 */
public class IndicatorSeekBar extends View {
    private float max;
    private float progress;
    private int tickCount;
    private CharSequence[] tickTexts;
    private SeekBarCallback callback;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve dp. This value is the track's inset from each side, the tick-dot radius (a quarter of
     * it) and the thumb radius (half of it).
     */
    private final int padding;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        // With no attributes, max is 100 and there are no ticks.
        max = array.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100);
        tickCount = array.getInt(R.styleable.IndicatorSeekBar_isb_ticks_count, 0);
        tickTexts = array.getTextArray(R.styleable.IndicatorSeekBar_isb_tick_texts_array);
        array.recycle();
        padding = DensityUtil.dpToPx(context, 12);
        trackPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dpToPx(context, 11));
    }

    public void setOnSeekChangeListener(SeekBarCallback callback) {
        this.callback = callback;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        invalidate();
    }

    public void setTickTexts(String[] texts) {
        tickTexts = texts;
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        // A value outside the range is pulled in, so with max 100, 130 becomes 100. The callback
        // is told with fromUser false.
        this.progress = Math.max(0, Math.min(max, progress));
        notifyProgress(false);
        invalidate();
    }

    /** The tick nearest to the progress: with 5 ticks on 0..100, 60 gives 2. */
    public int getClosestIndex() {
        if (tickCount < 2) {
            return 0;
        }
        // With 5 ticks on 0..100, a progress of 63 gives 63/100*4 = 2.52, which rounds to 3.
        return Math.round(progress / max * (tickCount - 1));
    }

    private void notifyProgress(boolean fromUser) {
        if (callback == null) {
            return;
        }
        SeekBarInfo info = new SeekBarInfo(this);
        info.progress = getProgress();
        info.fromUser = fromUser;
        info.index = getClosestIndex();
        // A tick index past the end of the text array leaves text unset rather than failing.
        if (tickTexts != null && info.index < tickTexts.length) {
            info.text = String.valueOf(tickTexts[info.index]);
        }
        callback.onProgressChanged(info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The width is the usable track length. When it is zero or less, the view has no room
        // inside its padding, and returning false ignores the gesture.
        float width = getWidth() - 2 * padding;
        if (width <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (callback != null) {
                    callback.onStartTrackingTouch(this);
                }
            // ACTION_DOWN falls through into ACTION_MOVE, so the press itself jumps the thumb. For
            // example, with width 300, max 100 and a touch 150 px past the padding, progress
            // becomes 50.
            case MotionEvent.ACTION_MOVE:
                progress = Math.max(0, Math.min(max, (event.getX() - padding) / width * max));
                notifyProgress(true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            // Lifting or cancelling only reports the end of the drag; progress keeps the value
            // from the last move.
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - 2 * padding;
        float y = getHeight() / 3f;
        float x = padding + width * progress / max;
        trackPaint.setColor(Color.GRAY);
        canvas.drawLine(padding, y, padding + width, y, trackPaint);
        // The filled part runs from the start to the thumb. The tick dots reuse this paint colour.
        trackPaint.setColor(Color.parseColor("#4FC3F7"));
        canvas.drawLine(padding, y, x, y, trackPaint);
        // Requiring more than one tick avoids dividing by zero below. With 0 or 1 ticks, nothing
        // is drawn.
        for (int i = 0; i < tickCount && tickCount > 1; i++) {
            // Ticks sit evenly from start to end: with 5 ticks over a width of 400, they fall at
            // offsets 0, 100, 200, 300 and 400.
            float tx = padding + width * i / (tickCount - 1);
            canvas.drawCircle(tx, y, padding / 4f, trackPaint);
            if (tickTexts != null && i < tickTexts.length) {
                canvas.drawText(String.valueOf(tickTexts[i]), tx, getHeight() - padding / 2f, textPaint);
            }
        }
        trackPaint.setColor(Color.WHITE);
        // The thumb is drawn last, so it sits over both the track and the ticks.
        canvas.drawCircle(x, y, padding / 2f, trackPaint);
    }
}
