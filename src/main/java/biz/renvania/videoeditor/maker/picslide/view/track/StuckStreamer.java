/*
 * Draws a single vertical line across the full canvas height at the pixel position of a stuck
 * material's timestamp, faded to transparent at both ends. update converts the timestamp to pixels
 * with the current time scale and places the line there. setPart must be called before update,
 * which reads the material.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.materials.StuckMaterial;

/**
 * @Description: 卡点刻度尺
 */
public class StuckStreamer extends MyTouchStreamer {

    private Paint mPaint;

    private float stuckX;

    private float pxTimeScale;

    private StuckMaterial material;

    private LinearGradient linearGradient;

    /**
     * Gradient stops: transparent at the top and bottom, opaque colour at the middle.
     */
    private final float[] positions = {0.0F, 0.5F, 1.0F};
    private final int[] colors = {Color.parseColor("#00FF7A83"), Color.parseColor("#FF7A83"), Color.parseColor("#00FF7A83")};


    public StuckStreamer() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void drawWidgets(Canvas canvas) {

    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    public void draw(Canvas canvas) {
        int canvasHeight = canvas.getHeight();
        if (linearGradient == null) {
            // The gradient is built once, on the first draw, from the x position and canvas height
            // at that time, and is reused afterwards.
            linearGradient = new LinearGradient(stuckX, 0F, stuckX, canvasHeight,
                    colors, positions, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
        }
        canvas.drawLine(stuckX, 0, stuckX, canvasHeight, mPaint);
    }

    public float getStuckX() {
        return stuckX;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);
        material = (StuckMaterial) part;
    }

    public void setStuckX(double timeStamp) {
        // Takes the value as an x position as is; the next update overwrites it.
        this.stuckX = (float) timeStamp;
    }

    @Override
    protected double time2pix(double time) {
        // Time is in milliseconds and the scale in pixels per second: 2500 ms at 100 px/s gives
        // 250 px.
        return time / (double) 1000.0F * this.pxTimeScale;
    }

    public void update(float timeScale) {
        this.pxTimeScale = timeScale;
        stuckX = (float) time2pix(material.getStuckTimestamp());
        // The location collapses to zero width at the line's x.
        location.right = stuckX;
        location.left = stuckX;
    }
}
