/*
 * Draws a white, 1dp-wide three-by-three guide grid over the view's whole area: two horizontal
 * lines at one and two thirds of the height and two vertical lines at the same fractions of the
 * width. The positions are recomputed on every draw, so they follow size changes.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

public class AlignmentLineView extends View {

    private Paint paint;

    public AlignmentLineView(Context context) {
        super(context);
        initPaint();
    }

    public AlignmentLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtil.dipToPx(getContext(), 1.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();


        // 绘制横线
        float x1 = 0;
        // Integer division runs before the value is stored as a float, so positions are truncated:
        // a height of 100 puts the lines at 33 and 66 (200 / 3).
        float y1 = h / 3;
        float x2 = w;
        float y2 = h / 3;
        canvas.drawLine(x1, y1, x2, y2, paint);

        x1 = 0;
        y1 = h * 2 / 3;
        x2 = w;
        y2 = h * 2 / 3;
        canvas.drawLine(x1, y1, x2, y2, paint);

        // 绘制竖线
        x1 = w / 3;
        y1 = 0;
        x2 = w / 3;
        y2 = h;
        canvas.drawLine(x1, y1, x2, y2, paint);

        x1 = w * 2 / 3;
        y1 = 0;
        x2 = w * 2 / 3;
        y2 = h;
        canvas.drawLine(x1, y1, x2, y2, paint);


    }
}
