/*
 * Covers the part of the view to the right of the current progress with a fill and marks the
 * boundary with a vertical line. setProgress takes a value on a 0–1000 scale and triggers a
 * redraw. onDraw then maps that value to an x position using the current width.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 用于分享时，合成到一部分，遮住后一部分
 */
public class ShareSquareProgress extends View {
    private Paint bgPaint, linePaint;
    private int progress;//0-1000

    public ShareSquareProgress(Context context) {
        this(context, null);
    }

    public ShareSquareProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareSquareProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#4D000000"));
        bgPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#10FFE7"));
        linePaint.setStyle(Paint.Style.FILL);
        // drawLine uses this width, so the boundary line is 2 px wide.
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //当前进度百分比（0-1）* 宽度
        int xProgress = (int) (progress / 1000.0f * getWidth());
        // Example: progress 250 on a 400 px view gives x = 100, so pixels 100 to 400 are covered.
        // At 1000 the rectangle has zero width and nothing is covered.
        Rect rect = new Rect(xProgress, 0, getWidth(), getHeight());
        canvas.drawRect(rect, bgPaint);
        canvas.drawLine(xProgress, 0, xProgress, getHeight(), linePaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
