/*
 * Draws progress as a white stroke tracing the view's rectangular border clockwise from the
 * top-left corner, with the traced length proportional to progress out of 1000. onSizeChanged
 * builds the border path inset by half the stroke width, onDraw measures its perimeter, and
 * drawProgress copies the leading part of it. setProgress and setStrokeWidth only update state and
 * request a redraw, from any thread.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

public class EncodedProgressView extends View {

    private int maxProgress = 1000;//进度条最大值
    private int progress;

    private float progressFraction;
    private int strokeWidth;

    private Paint paint;  //画笔

    private Path borderPath;
    private Path progressPath;
    private PathMeasure pathMeasure;

    private float pathLength;

    /**
     * Gates the border rebuild: only the first size change builds the path, and setStrokeWidth
     * sets it again to force one rebuild at the new inset; later resizes keep the old path.
     */
    private boolean firstLayout = true;

    public EncodedProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);

        strokeWidth = DensityUtil.dip2px(context, 3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(strokeWidth);

        borderPath = new Path();
        progressPath = new Path();

    }

    /**
     * For w=106, h=56 and stroke 6, the inset perimeter is 2*(100+50)=300, so progress 250
     * (fraction 0.25) draws 75 pixels along the top edge. PathMeasure pins the distance to
     * 0..length, so fractions above 1 draw the whole border.
     */
    private void drawProgress(Canvas canvas) {
        //实际进度对应的长度
        float endPoint =  pathLength * (progressFraction);

        progressPath.reset();
        progressPath.moveTo(strokeWidth/2,strokeWidth/2);
        progressPath.lineTo(strokeWidth/2,strokeWidth/2);

        //设置画笔片段路径
        pathMeasure.getSegment(0, endPoint, progressPath,true);

        canvas.drawPath(progressPath, paint);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //初始化绘制边框的路径
        pathMeasure = new PathMeasure(borderPath,true);
        pathLength = pathMeasure.getLength();
        Log.d("zzzz", "length:" + pathLength);

        drawProgress(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(firstLayout) {
            borderPath.reset();
            borderPath.moveTo(strokeWidth/2.0f, strokeWidth/2.0f);
            borderPath.lineTo(w - strokeWidth/2.0f, strokeWidth/2.0f);
            borderPath.lineTo(w - strokeWidth/2.0f, h - strokeWidth/2.0f);
            borderPath.lineTo(strokeWidth/2.0f, h - strokeWidth/2.0f);
            borderPath.lineTo(strokeWidth/2.0f, strokeWidth/2.0f);
            borderPath.close();
        }
        firstLayout = false;

    }

    public void setProgress(int progress) {
        this.progress = progress;
        // No clamping: progress is divided by maxProgress as a float, so 1500 gives 1.5 and the
        // full border is drawn.
        this.progressFraction = progress/(float)maxProgress;
        // invalidate is used on the main thread and postInvalidate elsewhere, so progress may be
        // reported from a worker thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }

        Log.d("zzzz", "value:" + progressFraction);
    }

    public void setStrokeWidth(int strokeWidth) {

        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        // If the border was already built, the flag is reset and onSizeChanged re-run with the
        // current size so the path moves to the new half-stroke inset; before first layout, the
        // first real size change handles it.
        if (!firstLayout) {
            firstLayout = true;
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setOnAnimationEndListener(AnimationEndListener listener) {
    }

    public interface AnimationEndListener{
    }


}
