/*
 * Draws a thin stroked bar with rounded corners, centred on x and spanning top to bottom; callers
 * place it with setX, setOffset and setTop and fade it with setIndicatorAlpha.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import biz.renvania.materialtracks.TrackStyle;

import util.DensityUtil;

public class RoundRectIndicator {
    /**
     * 中心坐标
     */
    private float x, y;
    /**
     * 圆角半径
     */
    private float radius;
    private float top, bottom;
    private int offset;
    private RectF rect;
    private Paint paint;
    private Context context;

    public RoundRectIndicator() {
        context = TrackStyle.context;
        radius = DensityUtil.dpToPx(context, 6);
        rect = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#10FFE7"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
    }


    public void draw(Canvas canvas) {
        // Width and corner radius both equal radius (6dp), so x = 100 with an 18px radius gives
        // left 91 and right 109.
        float left = x - radius / 2;
        rect.set(left, top, left + radius, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setIndicatorAlpha(int alpha) {
        paint.setAlpha(alpha);
    }


    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * bottom is fixed here from the current offset, so setOffset must come first; e.g. offset 40
     * and setTop(100) give bottom 140.
     */
    public void setTop(float y) {
        this.top = y;
        this.bottom = y + offset;
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }
}
