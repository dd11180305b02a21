/*
 * A RelativeLayout that clips its own background and its children to a rectangle with rounded
 * corners. draw clips the canvas to a path that updatePath rebuilds from the current size, radius
 * and mode. roundMode picks which corners are rounded, and 0 turns clipping off. The defaults are
 * all corners rounded, a 30 dp radius and a dark grey background.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import util.DensityUtil;

public class RoundRectLayout extends RelativeLayout {
    private Path path;
    /**
     * 0 draws without clipping, and 1 to 5 choose the rounded corners as described at updatePath.
     */
    private int roundMode = 1;
    private int cornerRadius;
    /**
     * The width, height, radius and mode the current path was built from.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastRadius;
    private int lastMode;

    public RoundRectLayout(Context context) {
        super(context);
        initView();
    }

    // Rebuilds the clip path when size, radius or mode changed.
    // Mode 1 rounds all corners, 2 the left, 3 the top, 4 the right and 5 the bottom ones.
    private void updatePath() {
        // The path is rebuilt only when width, height, radius or roundMode change.
        if (getWidth() != this.lastWidth || getHeight() != this.lastHeight || this.lastRadius != this.cornerRadius
                || this.lastMode != this.roundMode) {
            this.lastWidth = getWidth();
            this.lastHeight = getHeight();
            this.lastRadius = this.cornerRadius;
            this.lastMode = this.roundMode;
            this.path.reset();
            int mode = this.roundMode;
            if (mode == 1) {
                Path clipPath = this.path;
                RectF rect = new RectF(0.0f, 0.0f, (float) this.lastWidth, (float) this.lastHeight);
                int radius = this.cornerRadius;
                clipPath.addRoundRect(rect, (float) radius, (float) radius, Path.Direction.CW);
            } else if (mode != 2) {
                if (mode != 3) {
                    if (mode != 4) {
                        if (mode == 5) {
                            Path clipPath = this.path;
                            RectF rect = new RectF(0.0f, 0.0f, (float) this.lastWidth, (float) this.lastHeight);
                            float radius = (float) this.cornerRadius;
                            clipPath.addRoundRect(rect, new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius}, Path.Direction.CW);
                        }
                    } else {
                        Path clipPath = this.path;
                        RectF rect = new RectF(0.0f, 0.0f, (float) this.lastWidth, (float) this.lastHeight);
                        float radius = (float) this.cornerRadius;
                        clipPath.addRoundRect(rect, new float[]{0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f}, Path.Direction.CW);
                    }
                } else {
                    Path clipPath = this.path;
                    RectF rect = new RectF(0.0f, 0.0f, (float) this.lastWidth, (float) this.lastHeight);
                    float radius = (float) this.cornerRadius;
                    clipPath.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f}, Path.Direction.CW);
                }
            } else {
                Path clipPath = this.path;
                RectF rect = new RectF(0.0f, 0.0f, (float) this.lastWidth, (float) this.lastHeight);
                float radius = (float) this.cornerRadius;
                clipPath.addRoundRect(rect, new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius}, Path.Direction.CW);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.roundMode != 0) {
            // The canvas state is saved before clipping and restored afterwards, so the clip does
            // not affect anything drawn after this view.
            int save = canvas.save();
            updatePath();
            canvas.clipPath(this.path);
            // super.draw paints the background and the children, so both are cut to the path.
            super.draw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        super.draw(canvas);
    }

    public RoundRectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        setBackground(new ColorDrawable(Color.parseColor("#4A4A4A")));
        Path newPath = new Path();
        this.path = newPath;
        newPath.setFillType(Path.FillType.EVEN_ODD);
        // The default radius is 30 dp, converted to pixels for the screen density.
        setCornerRadius(DensityUtil.dip2px(PicSlideApplication.context, 30.0f));
    }

    /**
     * Neither setter requests a redraw, so a new value takes effect the next time draw runs.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setRoundMode(int mode) {
        this.roundMode = mode;
    }
}
