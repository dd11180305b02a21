/*
 * Draws a sine wave across the view whose height follows the last volume set. A self-reposting
 * runnable shifts the phase and redraws every 50 ms while running. run starts the loop, and pause
 * or detaching from the window stops it.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The moving sound line shown while recording: a wave whose height follows the last volume set.
 */
public class VoiceLineView extends View {

    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float volume;
    private float phase;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // At 0.4 radians per 50 ms frame, the wave moves 8 radians a second.
            phase += 0.4f;
            invalidate();
            // Checking the flag again here means a pause that comes between frames still ends the
            // loop.
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFF5252);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Level 0 to 100. */
    public void setVolume(int volume) {
        // Out-of-range levels are clamped before scaling: 150 gives 1.0, -5 gives 0, and 40 gives
        // 0.4.
        this.volume = Math.max(0, Math.min(100, volume)) / 100f;
    }

    public void run() {
        // Without this guard a second frame runnable would be queued and the wave would move twice
        // as fast.
        if (running) {
            return;
        }
        running = true;
        post(frame);
    }

    public void pause() {
        running = false;
        removeCallbacks(frame);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The 0.08 floor keeps a ripple visible in silence: with a height of 100 px, cy is 50 and
        // the amplitude stays at least 4 px.
        float amplitude = Math.max(0.08f, volume) * cy;
        float lastX = 0;
        float lastY = cy;
        for (int x = 4; x <= getWidth(); x += 4) {
            // Segments are 4 px wide from (0, cy); dividing x by 18 gives a wavelength of about
            // 113 px.
            float y = cy + (float) Math.sin(x / 18f + phase) * amplitude;
            canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }
}
