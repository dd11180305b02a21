/*
 * Draws a vertical line down the horizontal center of the canvas, from topMargin to the bottom. A
 * gradient fades the line out at both ends and keeps it fully opaque between 35% and 65% of its
 * length.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import common.AppContextHolder;

import util.DensityUtil;

/**
 * 中间线控件
 */

public class CenterLineWidget {

    /**
     * The initial 22 is replaced in the constructor by a resource dimension plus 6dp.
     */
    private float topMargin = 22;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearGradient linearGradient;

    private final int[] colors;
    private final float[] positions;
    public CenterLineWidget() {
        mPaint.setStrokeWidth(DensityUtil.dpToPx(AppContextHolder.context, 1.6f));
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        topMargin = PicSlideApplication.context.getResources().getDimension(2131165958) + DensityUtil.dpToPx(AppContextHolder.context, 6);

        colors = new int[]{Color.parseColor("#00D8D8D8"),  Color.parseColor("#FFF5F5F5"), Color.parseColor("#FFF5F5F5"), Color.parseColor("#00D8D8D8")};
        // Stops for the four colors: clear at both ends, opaque from 0.35 to 0.65 of the line's
        // length.
        positions = new float[] {0.0f, 0.35f, 0.65f, 1.0f};
    }

    public void draw(Canvas canvas) {

        int centerX = canvas.getWidth() / 2;
        int height = canvas.getHeight();
        // The gradient is built once, from the first canvas's width and height, and reused on
        // later draws even if the canvas size changes.
        if (linearGradient == null){
            linearGradient = new LinearGradient(centerX, topMargin, centerX, height, colors, positions, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
        }
        canvas.drawLine(centerX, topMargin, centerX, height, mPaint);
    }


}
