/*
 * A circular progress ring drawn as a 3 dp arc whose length follows an integer progress value.
 * onDraw turns progress into a sweep angle and draws the arc inside the view's bounds, while
 * setProgress only stores the value.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

public class SaveProgressWidget extends View {

    private Paint paint;
    private int progress;
    private float rotation;
    private int strokeWidth;
    private Handler handler = new Handler();

    public SaveProgressWidget(Context context) {
        super(context);
        initPaint();
    }

    public SaveProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.strokeWidth = DensityUtil.dip2px(getContext(), 3.0f);
        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.paint.setColor(Color.parseColor("#10FFE7"));
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.rotate(this.rotation, (float) (getWidth() / 2), (float) (getHeight() / 2));
        // progress runs from 0 to 1000 for a full circle
        int sweepAngle = Math.round((((float) this.progress) / 1000.0f) * 360.0f);
        // For progress 250 the sweep is 90 degrees. The arc starts at 0 degrees, the three o'clock
        // position, and is inset by the stroke width so the stroke stays inside the view.
        int inset = this.strokeWidth;
        canvas.drawArc(new RectF((float) inset, (float) inset, (float) (getWidth() - this.strokeWidth), (float) (getHeight() - this.strokeWidth)), 0.0f, (float) sweepAngle, false, this.paint);
    }

    /**
     * Does not call invalidate, so the ring changes only when something else triggers a redraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
