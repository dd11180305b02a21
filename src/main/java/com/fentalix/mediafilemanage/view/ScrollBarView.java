/*
 * Draws a rounded thumb whose top is the free space above it multiplied by location. Touch
 * positions become fractions through percentAt, the inverse of that placement, centred on the
 * finger. ACTION_MOVE reports onScrollChanged and ACTION_UP or ACTION_CANCEL reports
 * onScrollChangedEnd. Both happen only after an ACTION_DOWN at or below the thumb's top set
 * dragging. Without a listener, touches go to the plain View handling.
 */
package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalix.mediafilemanage.MediaFileConfig;

/**
 * The fast-scroll handle at the grid's right edge: a rounded thumb placed at the list's scroll
 * fraction. Dragging it reports the fraction of the drag; a tap above the thumb asks to go to the
 * top.
 */
public class ScrollBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF thumb = new RectF();

    private float location;

    private boolean dragging;

    private onScrollBarListener listener;

    public ScrollBarView(Context context) {
        super(context);
        init();
    }

    public ScrollBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // MediaFileConfig.COLOR is prefixed with '#'. It must therefore be bare hex digits,
        // because parseColor throws on a string it cannot parse.
        paint.setColor(Color.parseColor("#" + MediaFileConfig.COLOR));
    }

    public void setOnScrollBarListener(onScrollBarListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to a fraction (0..1) of the bar's height.
     */
    public void setLocation(float percent) {
        location = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    private float thumbHeight() {
        // The thumb is twice as tall as the bar is wide, but never taller than the bar. For
        // example, width 20 and height 600 give 40.
        return Math.min(getHeight(), getWidth() * 2f);
    }

    private float percentAt(float y) {
        float range = getHeight() - thumbHeight();
        if (range <= 0) {
            return 0f;
        }
        // Subtracting half the thumb centres the thumb on the finger. For example, height 600 and
        // thumb 40 give range 560, and y 300 gives (300 - 20) / 560 = 0.5.
        return Math.max(0f, Math.min(1f, (y - thumbHeight() / 2) / range));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = thumbHeight();
        // location 0 puts the thumb at the top and 1 puts it flush with the bottom.
        float top = (getHeight() - h) * location;
        thumb.set(0, top, getWidth(), top + h);
        canvas.drawRoundRect(thumb, getWidth() / 2f, getWidth() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float top = (getHeight() - thumbHeight()) * location;
                // A press above the thumb asks for the top and returns false, so no drag starts
                // and the rest of the gesture is not delivered here. A press below the thumb still
                // starts a drag, but nothing moves until the finger moves.
                if (y < top) {
                    listener.onScrollToTop();
                    return false;
                }
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setLocation(percentAt(y));
                    listener.onScrollChanged(location);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The final fraction comes from where the finger lifted. A cancelled gesture
                    // is reported the same way as a release.
                    setLocation(percentAt(y));
                    listener.onScrollChangedEnd(location);
                }
                return true;
            default:
                return true;
        }
    }

    public interface onScrollBarListener {
        void onScrollChanged(float percent);

        void onScrollChangedEnd(float percent);

        void onScrollToTop();
    }
}
