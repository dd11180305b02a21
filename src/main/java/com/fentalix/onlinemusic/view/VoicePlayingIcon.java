/*
 * Animates four vertical bars whose heights, as fractions of the view height, bounce between 0.15
 * and 1. A frame runnable updates the heights, redraws and reposts itself every 80 ms. start and
 * stop switch this loop on and off, and detaching from the window stops it.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Four bars that rise and fall while a track plays.
 */
public class VoicePlayingIcon extends View {

    private static final int BARS = 4;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] heights = {0.3f, 0.7f, 0.5f, 0.9f};
    /**
     * Per-frame change of each bar's height; the sign flips whenever the bar passes a bound.
     */
    private final float[] steps = {0.12f, -0.1f, 0.15f, -0.08f};
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < BARS; i++) {
                heights[i] += steps[i];
                // A bar that passes a bound is reflected: at 0.94 with step 0.12 it reaches 1.06,
                // so the step becomes -0.12 and the height 0.82.
                if (heights[i] > 1f || heights[i] < 0.15f) {
                    steps[i] = -steps[i];
                    heights[i] += 2 * steps[i];
                }
            }
            invalidate();
            if (running) {
                // Reposting only while running, together with the removal in stop, ends the loop.
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public VoicePlayingIcon(Context context) {
        this(context, null);
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFC107);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        post(frame);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is cut into seven equal slots, with bars in slots 0, 2, 4 and 6: at 70 px each
        // bar is 10 px wide and starts at 0, 20, 40 and 60.
        float w = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float left = i * 2 * w;
            // Bars grow up from the bottom edge.
            float top = getHeight() * (1f - heights[i]);
            canvas.drawRect(left, top, left + w, getHeight(), paint);
        }
    }
}
