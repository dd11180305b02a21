/*
 * Animates three bars with a runnable that bumps a step counter and redraws every 60 ms, reposting
 * itself only while the view is shown. Each visibility change clears the pending frame and
 * restarts the loop if the view is visible. Detaching from the window stops it.
 */
package biz.renvania.videoeditor.maker.picslide.view.audioload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Three bars that pulse while it is shown; used on the sound effect that is previewing.
 */
public class AVLoadingIndicatorView extends View {

    private static final long FRAME_MS = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            if (isShown()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF333333);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The pending frame is removed first so a restart never leaves two runnables queued.
        removeCallbacks(frame);
        if (visibility == VISIBLE && isShown()) {
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into five slots; the bars fill slots 0, 2 and 4, leaving gaps in
        // slots 1 and 3.
        float w = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            // Level runs from 0.3 to 1 and repeats about every 12.6 steps (roughly 750 ms). The
            // bars are offset by 3 steps: at step 0 they stand at 0.3, about 0.78 and about 1.0.
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin((step + i * 3) / 4.0));
            float left = i * 2 * w;
            canvas.drawRect(left, getHeight() * (1 - level), left + w, getHeight(), paint);
        }
    }
}
