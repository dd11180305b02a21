/*
 * Masks one side of a straight line through lineCentPoint by drawing a single very wide stroke
 * rotated by the mask angle, with an optional blur on its edge.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.LinearMaskStyleMeo;

public class LinearMaskStyle extends BaseMaskStyle {

    /**
     * Twice the interior diagonal, used as the stroke width; an interior of 300 by 400 has
     * diagonal 500, giving 1000.
     */
    private float length;

    private PointF startPoint;
    private PointF endPoint;
    private Matrix matrix;
    private Paint strokePaint;
    private BlurMaskFilter blurFilter;

    public LinearMaskStyle() {
        init();
    }

    /**
     * Returns a fresh style with default values; this style's angle, radius and center are not
     * carried over.
     */
    @Override
    public Object clone() {
        return newStyle();
    }



    @Override
    protected void applyBlur(float radius) {

        // The filter radius is 1000 times the mask radius, so 0.01 gives 10; zero or a negative
        // value removes the blur.
        if (radius > 0){
            blurFilter = new BlurMaskFilter(1000 * radius, BlurMaskFilter
                    .Blur.NORMAL);
        }else {
            blurFilter = null;
        }

    }

    @Override
    protected void measure(PlayTime playTime) {
        length = (float) Math.sqrt(lastWidth * lastWidth + lastHeight * lastHeight) * 2;
    }

    @Override
    protected void drawMask(Canvas canvas) {

        matrix.reset();
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        float[] dstPoint = new float[4];
        int longSize = 10000;
        // The segment runs 10000 either side of the center, shifted up by half the stroke width,
        // so after rotation the stroke covers a band from the center line out to length on one
        // side.
        matrix.mapPoints(dstPoint, new float[]{lineCentPoint.x - longSize,
                lineCentPoint.y - length / 2f,
                lineCentPoint.x + longSize,
                lineCentPoint.y - length / 2f,
        });
        startPoint.x = dstPoint[0];
        startPoint.y = dstPoint[1];
        endPoint.x = dstPoint[2];
        endPoint.y = dstPoint[3];
        strokePaint.setMaskFilter(blurFilter);
        strokePaint.setStrokeWidth(length);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, strokePaint);
    }

    @Override
    public LinearMaskStyle newStyle() {
        return new LinearMaskStyle();
    }

    public void init() {
        this.startPoint = new PointF();
        this.endPoint = new PointF();
        matrix = new Matrix();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAlpha(0);
        // setColor sets all four channels, so this replaces the alpha of 0 set just before and the
        // stroke is opaque black.
        strokePaint.setColor(Color.BLACK);
        strokePaint.setMaskFilter(blurFilter);
    }

    @Override
    protected LinearMaskStyleMeo newMementoObject() {
        return new LinearMaskStyleMeo();
    }
}
