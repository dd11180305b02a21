/*
 * Fills its bounds with a top-to-bottom gradient. While progress is between 0 and 1 it draws only
 * a circle around the click point, whose radius grows with progress. start animates progress from
 * 0 to 1, invalidating on each frame, and close cancels any animation and hides the drawable. The
 * shader is rebuilt on each bounds or color change, so new colors show at once.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A vertical gradient background that start() reveals as a circle growing from the click point
 * until it covers the whole bounds; close() hides it again.
 */
public class WaveDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor;
    private int endColor;
    private int clickX;
    private int clickY;
    /** 0 hidden, 1 fully covered. */
    private float progress = 1f;
    private ValueAnimator animator;

    public WaveDrawable(int startColor, int endColor, int clickX, int clickY) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.clickX = clickX;
        this.clickY = clickY;
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // The shader is rebuilt from the current bounds so the new colors show without waiting for
        // a bounds change.
        updateShader(getBounds());
        invalidateSelf();
    }

    /**
     * Nothing is redrawn here; the new point is used from the next draw, usually the next start.
     */
    public void setClickXY(int x, int y) {
        clickX = x;
        clickY = y;
    }

    /** Plays the reveal from the click point, about 600 ms. */
    public void start() {
        // Any running animator is cancelled first so two animators do not both write progress.
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    public void close() {
        stopAnimator();
        progress = 0f;
        invalidateSelf();
    }

    private void stopAnimator() {
        if (animator != null) {
            // Cancelling leaves progress at its last animated value; close then sets it to 0
            // itself.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateShader(bounds);
    }

    private void updateShader(Rect bounds) {
        // Before bounds are set they are empty, so the end is kept at least one pixel below the
        // start.
        paint.setShader(new LinearGradient(0, bounds.top, 0, Math.max(bounds.bottom, bounds.top + 1),
                startColor, endColor, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // At 1 the whole rect is filled rather than a circle, and at 0 nothing is drawn.
        if (progress >= 1f) {
            canvas.drawRect(b, paint);
        } else if (progress > 0f) {
            // The farthest corner from the click point is reached at progress 1.
            float dx = Math.max(Math.abs(clickX - b.left), Math.abs(b.right - clickX));
            // For bounds (0,0,100,200) and a click at (20,50), dx is max(20,80) = 80 and dy is
            // max(50,150) = 150. The full radius is hypot(80,150) = 170, so at progress 0.5 it is
            // 85.
            float dy = Math.max(Math.abs(clickY - b.top), Math.abs(b.bottom - clickY));
            canvas.drawCircle(clickX, clickY, progress * (float) Math.hypot(dx, dy), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
