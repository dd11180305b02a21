/*
 * Animates two coloured balls sliding past each other across the view's width and back. A
 * repeating ValueAnimator drives it, and each new value redraws the view. start and stop control
 * the animation, and detaching from the window stops it.
 */
package com.fentalix.onlinemusic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * Loading indicator of two balls that swap places, shown while music or a video loads.
 */
public class DYLoadingView extends View {

    private final Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Animated between 0 and 1; at 0 the first ball sits at the left end and the second at the
     * right.
     */
    private float fraction;

    public DYLoadingView(Context context) {
        this(context, null);
    }

    public DYLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint1.setColor(0xFFFF5252);
        paint2.setColor(0xFF40C4FF);
    }

    /** Starts the animation; a running one keeps going. */
    public void start() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(350);
        // Repeats forever and reverses each time, so each one-way crossing takes 350 ms; only stop
        // or detachment ends it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting puts both balls back at their ends for the idle drawing.
        fraction = 0;
        invalidate();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits both a quarter of the width and half the height: at 80 x 30 px, r is 15
        // and the centres move between 15 and 65.
        float r = Math.min(getWidth() / 4f, getHeight() / 2f);
        float left = r;
        float right = getWidth() - r;
        float cy = getHeight() / 2f;
        // The balls mirror each other and meet in the middle at fraction 0.5.
        float x1 = left + (right - left) * fraction;
        float x2 = right - (right - left) * fraction;
        canvas.drawCircle(x1, cy, r, paint1);
        canvas.drawCircle(x2, cy, r, paint2);
    }
}
