/*
 * Paints a blurred, filled rounded rectangle that covers the view except for a margin of one blur
 * radius on each side, giving a soft-edged glow. Both constructors run initView, which fixes the
 * pixel sizes and the paint once. onDraw rebuilds the rectangle from the current width and height
 * on every pass.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

/**
 * 圆角阴影
 */
public class ShadowView extends View {

    private int blurRadius;
    private int cornerRadius;
    private Paint paint;

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        blurRadius = DensityUtil.dip2px(getContext(), 3.0F);
        cornerRadius = DensityUtil.dip2px(getContext(), 2.0F);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(Color.parseColor("#01d4ce"));
        // BlurMaskFilter is not applied under hardware acceleration, so the view draws into a
        // software layer for the blur to show.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by blurRadius keeps the blurred edge inside the bounds. With a 6 px blur, a
        // 100×40 view fills (6, 6, 94, 34).
        RectF rectF = new RectF(blurRadius, blurRadius, getWidth() - blurRadius, getHeight() - blurRadius);
        //绘制
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

}
