/*
 * Draws a draggable handle icon beside a track with a dark horizontal shadow behind it, and
 * answers hit tests from the icon's rectangle. layoutBar must run before draw or contains: it
 * places the touch rectangle, which also becomes the icon bounds, and rebuilds the shadow
 * rectangle and gradient only when the row's top or height changed.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import biz.renvania.materialtracks.AddVideoButton;
import biz.renvania.materialtracks.TrackStyle;

import util.DensityUtil;

/**
 * 拖动手柄侧边栏
 */
public class ScrollHandleBar extends AddVideoButton {
    private Paint shadowPaint;
    private Rect touchRect;
    private Rect drawRect;
    private Drawable icon2;
    private ValueAnimator moveAnimator;
    private ValueAnimator scaleAnimator;
    private int screenHeight2;

    private int barWidth;
    private Matrix matrix;
    protected Context context4 = TrackStyle.context;
    protected int itemHeight = DensityUtil.dpToPx(context4, 30);
    /**
     * Equal to itemHeight in pixels; it serves both as the animators' duration in milliseconds and
     * as the touch rectangle's width, so that rectangle is square.
     */
    protected int animDuration = (int) (itemHeight * 1.0f);
    private float lastTop;
    private float lastHeight;

    public ScrollHandleBar() {
        screenHeight2 = DensityUtil.getScreenHeight(context4);
        touchRect = new Rect();
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        icon2 = context4.getResources().getDrawable(2131689981);
        barWidth = DensityUtil.getScreenWidth(context4) - DensityUtil.dpToPx(context4, 34);
        scaleAnimator = ValueAnimator.ofFloat(1, 0.8f);
        // Screens under 380 pixels tall get a 15dp move range instead of 20dp.
        if (screenHeight2 < 380) {
            moveAnimator = ValueAnimator.ofFloat(0, DensityUtil.dpToPx(context4, 15));
        }else {
            moveAnimator = ValueAnimator.ofFloat(0, DensityUtil.dpToPx(context4, 20));
        }

        scaleAnimator.setDuration(animDuration);
        moveAnimator.setDuration(animDuration);
        matrix = new Matrix();
        drawRect = new Rect();
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(drawRect, shadowPaint);
        icon2.draw(canvas);
    }

    @Override
    public boolean contains(float x, float y) {
        return touchRect.contains((int) x, (int) y);
    }

    public void layoutBar(float left, float top, float height, int trackWidth, double scrollX, double xValue) {
        int dp30 = DensityUtil.dpToPx(context4, 20);
        int rectLeft = (int) left + dp30;
        int rectTop = (int) (top + (height - itemHeight) / 2);
        // If rectLeft minus (half the track width less the handle width) exceeds scrollX, the
        // handle is pinned 20px from the right end; e.g. trackWidth 1000, handle 90 and rectLeft
        // 600 give 190, so scrollX 100 pins it at 890 to 980.
        if (rectLeft - (trackWidth / 2 - animDuration) > scrollX) {
            touchRect.set(trackWidth - animDuration - 20, rectTop, trackWidth - 20, rectTop + itemHeight);
        } else {
            touchRect.set((int) (rectLeft + xValue), rectTop, (int) (rectLeft + animDuration + xValue), rectTop + itemHeight);
        }
        // Both cached values start at 0, so a first call with top and height both 0 leaves
        // drawRect empty.
        if (lastTop != top || lastHeight != height) {
            lastTop = top;
            lastHeight = height;
            int dp3 = DensityUtil.dpToPx(context4, 3);
            drawRect.set((int) (barWidth + DensityUtil.dpToPx(context4, 10)), (int) top - dp3, (int) (barWidth + DensityUtil.dpToPx(context4, 50)), (int) (top + height) + dp3);
            // Runs along the rectangle's midline from fully transparent to a partly opaque shade
            // of the same colour.
            LinearGradient linearGradient = new LinearGradient(drawRect.left, drawRect.top + drawRect.height() / 2.0f, drawRect.right, drawRect.top + drawRect.height() / 2.0f, Color.parseColor("#001b1b1d"), Color.parseColor("#bb1b1b1d"), Shader.TileMode.CLAMP);
            shadowPaint.setShader(linearGradient);
        }
        icon2.setBounds(touchRect);
    }


}
