/*
 * Image view that clips its drawing to a rectangle whose four corners can have different radii.
 * init reads the radii from styled attributes, with the common radius filling any corner left at
 * zero. onLayout caches the view size, and onDraw builds the outline path from it before letting
 * the normal image drawing run inside the clip.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import biz.renvania.videoeditor.maker.picslide.R;

public class CustomRoundAngleImageView extends AppCompatImageView {

    private float viewWidth;
    private float viewHeight;
    //通过path裁剪成四圆角
    private Path clipPath;
    /**
     * Zero is both the default and the "not set" marker, so a corner given as 0 also takes
     * cornerRadius.
     */
    private int defaultValue = 0;
    private int cornerRadius; //公共圆角角大小
    private int topLeftRadius; //四个圆角大小
    private int bottomLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        clipPath = new Path();
        // Attributes are read by index: 0 bottom-left, 1 top-left, 2 common, 3 bottom-right, 4
        // top-right.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView);
        cornerRadius = array.getDimensionPixelOffset(2, defaultValue);
        topLeftRadius = array.getDimensionPixelOffset(1, defaultValue);
        topRightRadius = array.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = array.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = array.getDimensionPixelOffset(0, defaultValue);
        if (defaultValue == topLeftRadius)
            topLeftRadius = cornerRadius;
        if (defaultValue == topRightRadius)
            topRightRadius = cornerRadius;
        if (defaultValue == bottomRightRadius)
            bottomRightRadius = cornerRadius;
        if (defaultValue == bottomLeftRadius)
            bottomLeftRadius = cornerRadius;
        // Recycled only after every value has been read.
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The clip is applied only if opposite corners fit, e.g. radii 20 top-left and 30
            // top-right with 10 at the bottom give maxWidth 20 + 30 = 50, so a view narrower than
            // 50px draws unclipped.
            int maxWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
            int maxHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
            if (viewWidth >= maxWidth && viewHeight >= maxHeight) {
                // The path is rebuilt on every draw from the cached size; each corner is a
                // quadratic curve with the true corner as control point, not a circular arc.
                clipPath.reset();
                //path移动到左上角的起始位置
                clipPath.moveTo(topLeftRadius, 0);
                //画顶部直线，到右上角位置
                clipPath.lineTo(viewWidth - topRightRadius, 0);
                //画右上角弧线
                clipPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);
                //画右侧直线
                clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
                //画右下角弧线
                clipPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
                //画底部直线
                clipPath.lineTo(bottomLeftRadius, viewHeight);
                //画左下角弧线
                clipPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
                //画左侧直线及闭环
                clipPath.lineTo(0, topLeftRadius);
                clipPath.quadTo(0, 0, topLeftRadius, 0);
                // The clip must be set before super.onDraw so the image is drawn inside it.
                canvas.clipPath(clipPath);
            }
            super.onDraw(canvas);
        } catch (Exception e) {
        }
    }

    //布局时获取当前view的宽高
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw reads these fields, so until the first layout they are 0 and any nonzero radius
        // leaves the image unclipped.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
