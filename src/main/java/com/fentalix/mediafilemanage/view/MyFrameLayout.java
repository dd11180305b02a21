package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The preview page's content frame. While the pager zooms between a square grid cell and the full
 * page, the frame shows a centred square at the start scale and widens to its full size as the
 * scale reaches 1, so the zoom looks like the cell growing into the page.
 */
public class MyFrameLayout extends FrameLayout {

    private float startScaleX = 1f;
    private float startScaleY = 1f;
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartScaleX(float startScaleX) {
        this.startScaleX = startScaleX;
    }

    public void setStartScaleY(float startScaleY) {
        this.startScaleY = startScaleY;
    }

    public void setmScaleX(float scaleX) {
        this.mScaleX = scaleX;
        invalidate();
    }

    public void setmScaleY(float scaleY) {
        this.mScaleY = scaleY;
        invalidate();
    }

    /**
     * 0 at the start scale, 1 at full size.
     */
    private static float progress(float start, float current) {
        if (start == 1f) {
            return 1f;
        }
        float p = (current - start) / (1f - start);
        return Math.max(0f, Math.min(1f, p));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h);
        float clipW = side + (w - side) * progress(startScaleX, mScaleX);
        float clipH = side + (h - side) * progress(startScaleY, mScaleY);
        if (clipW >= w && clipH >= h) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        canvas.clipRect((w - clipW) / 2f, (h - clipH) / 2f, (w + clipW) / 2f, (h + clipH) / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
