/*
 * Image view that can clip its drawing to a rounded rectangle covering its bounds with corner
 * radius clipRadius; clipping stays off until setClipOutLines(true). A radius of at least half the
 * shorter side gives a circle, for example 50 on a 100 x 100 view. Errors thrown while drawing are
 * printed and swallowed.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形视图。
 *
 */
public class CircleImageView extends AppCompatImageView {

    private Path clipPath;
    private float clipRadius;
    private boolean clipOutLines;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClip();
    }

    private void initClip() {
        clipPath = new Path();
        clipOutLines = false;
        // Clears the skip-drawing flag so that draw is always invoked.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipOutLines) {
            try {
                super.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        int saveCount = canvas.save();
        // The path is rebuilt on every draw from the current size, so a resize needs no extra
        // handling.
        clipPath.reset();
        int w = getWidth();
        int h = getHeight();
        clipPath.addRoundRect(new RectF(0, 0, w, h), clipRadius, clipRadius, Path.Direction.CW);
        try {
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Restoring to the saved count removes the clip even when the super call threw.
        canvas.restoreToCount(saveCount);
    }

    public void setClipOutLines(boolean clipOutLines) {
        this.clipOutLines = clipOutLines;
    }

    /**
     * Neither setter invalidates the view, so a new value shows on the next draw.
     */
    public void setClipRadius(float clipRadius) {
        this.clipRadius = clipRadius;
    }
}
