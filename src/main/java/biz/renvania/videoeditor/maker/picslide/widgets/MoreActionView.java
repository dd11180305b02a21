/*
 * Draws a three-dot action icon: three filled circles centered in the view, in a row or, when the
 * orientation attribute is 2, turned a quarter turn into a column. Color, orientation and radius
 * are read from XML attributes once in the constructor before the paint is built. The dot spacing
 * is recomputed in onSizeChanged from the smaller side. Measuring falls back to 100 px when the
 * parent does not fix the size.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.R;

import util.DensityUtil;

public class MoreActionView extends View {

    private int dotColor;
    /**
     * Only the value 2 makes the dots vertical; the default 1 and any other value keep them
     * horizontal.
     */
    private int orientation;

    private Paint paint;
    private float dotRadius;
    /**
     * Offset of the two outer dots from the center dot; it stays 0, stacking all three dots at the
     * center, until onSizeChanged runs.
     */
    private float dotSpacing;

    private int viewWidth;
    private int viewHeight;

    public MoreActionView(Context context)
    {
        this(context, null);
    }

    public MoreActionView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    /**
     * EXACTLY uses the given size, AT_MOST caps it at 100 px (a limit of 60 gives 60, 300 gives
     * 100) and UNSPECIFIED gives 100.
     */
    private int measureDimension(int measureSpec)
    {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY)
        {
            result = size;
        }
        else
        {
            if (mode == MeasureSpec.AT_MOST)
            {
                result = Math.min(100, size);
            }
            else
            {
                result = 100;
            }
        }
        return result;
    }


    public MoreActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs,  defStyleAttr);

        initPaint(context, attrs, defStyleAttr);
    }

    private void initPaint(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Attributes are read first because the paint color comes from dotColor.
        readAttributes(context, attrs ,defStyleAttr);
        //设置画笔
        paint = new Paint();
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dotRadius);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.MoreActionView, defStyleAttr, 0);
        // Defaults are opaque black, orientation 1 and a 2 dp radius converted to pixels.
        dotColor = customAttrs.getColor(0, Color.argb(255, 0, 0, 0));
        orientation = customAttrs.getInt(2, 1);
        dotRadius = customAttrs.getDimension(1, DensityUtil.dip2px(context, 2.0F));

        //记得回收
        customAttrs.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //移动到中心
        canvas.translate(viewWidth / 2, viewHeight / 2);
        if (orientation == 0x2){
            //绘制垂直的操作图标
            canvas.rotate(90f);
        }else {
            canvas.rotate(0f);
        }

        //绘制圆点
        canvas.drawCircle(0, 0, dotRadius, this.paint);
        canvas.drawCircle(-dotSpacing, 0, dotRadius, this.paint);
        canvas.drawCircle(dotSpacing, 0, dotRadius, this.paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        //根据当前尺寸重置圆点间隔
        dotSpacing = Math.min(w, h) / 2.0F / 2.0F;
    }


}
