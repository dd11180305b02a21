/*
 * Draws its children, including its own background, clipped to a rounded rectangle. The roundMode
 * field selects whether all four corners are rounded, only one side's two corners, or none. The
 * clip path is built lazily from draw() and cached until the width, height or radius changes.
 */
package biz.renvania.videoeditor.maker.picslide.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import util.DensityUtil;

/**
 * 圆角矩形layout
 */
public class RoundRectLayout extends RelativeLayout {
    private Path path; // 实际显示的区域，小于等于矩形对象
    private int lastWidth = 0; // 上次更新路径时的 view 宽度
    private int lastHeight = 0; // 上次更新路径时的 view 高度
    private int lastRadius = 0; // 上次更新路径时的圆角大小
    private int cornerRadius; // 圆角弧度

    private int roundMode = 1;  //0不裁剪  1四个角  2左侧两个角  3上方两个角  4右侧两个角  5下方两个角

    public RoundRectLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * 更新 path 在当前 view 尺寸下的实际区域
     */
    private void updatePath() {
        // Rebuilt when size or radius changes, or after setRoundMode clears lastWidth; the setters
        // do not call invalidate(), so callers must redraw.
        if (getWidth() == lastWidth && getHeight() == lastHeight && lastRadius == cornerRadius) {
            return;
        }

        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = cornerRadius;

        // Without this reset, each rebuild would append another shape to the old path. Any
        // roundMode outside 1–5 other than 0 leaves the path empty, so draw() then clips away
        // everything.
        path.reset();
        switch (roundMode) {
            case 1:
                path.addRoundRect(
                        new RectF(0f, 0f, lastWidth, lastHeight),
                        cornerRadius, cornerRadius,
                        Path.Direction.CW
                );
                break;
            case 2:
                // The radii array holds an x,y pair for each corner, in the order top-left,
                // top-right, bottom-right, bottom-left.
                path.addRoundRect(
                        new RectF(0f, 0f, lastWidth, lastHeight),
                        new float[]{cornerRadius, cornerRadius,      //左上角
                                0, 0,          //右上角
                                0, 0,          //右下角
                                cornerRadius, cornerRadius          //左下角
                        },
                        Path.Direction.CW
                );
                break;
            case 3:
                path.addRoundRect(
                        new RectF(0f, 0f, lastWidth, lastHeight),
                        new float[]{cornerRadius, cornerRadius,      //左上角
                                cornerRadius, cornerRadius,          //右上角
                                0, 0,          //右下角
                                0, 0          //左下角
                        },
                        Path.Direction.CW
                );
                break;
            case 4:
                path.addRoundRect(
                        new RectF(0f, 0f, lastWidth, lastHeight),
                        new float[]{0, 0,                       //左上角
                                cornerRadius, cornerRadius,     //右上角
                                cornerRadius, cornerRadius,     //右下角
                                0, 0      //左下角
                        },
                        Path.Direction.CW
                );
                break;
            case 5:
                path.addRoundRect(
                        new RectF(0f, 0f, lastWidth, lastHeight),
                        new float[]{0, 0,                       //左上角
                                0, 0,     //右上角
                                cornerRadius, cornerRadius,     //右下角
                                cornerRadius, cornerRadius      //左下角
                        },
                        Path.Direction.CW
                );
                break;
        }

    }

    /**
     * 初始化参数
     */
    private void initView() {
        // The background is painted inside super.draw(), so it is clipped to the rounded shape as
        // well.
        setBackground(new ColorDrawable(Color.parseColor("#272727")));
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The default radius is 6 dp, converted to pixels using the application context.
        setCornerRadius(DensityUtil.dp2px(PicSlideApplication.context,6.0F));
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 重写 draw 方法，使 view 首先裁剪出圆角矩形区域，然后将所有视图绘制进这个区域
     */
    @Override
    public void draw(Canvas canvas) {
        // Mode 0 skips the path, the clipping and the canvas save and restore entirely.
        if (roundMode == 0){
            super.draw(canvas);
            return;
        }
        // Saving before clipping lets restoreToCount remove the clip afterwards. Without it, the
        // clip would carry over to later drawing on the same canvas.
        int count = canvas.save();
        // The path is rebuilt here rather than in onSizeChanged, so size, radius or mode changes
        // are picked up on the next draw.
        updatePath();
        canvas.clipPath(path);
        super.draw(canvas);
        //恢复canvas状态，去除画布剪切区域
        canvas.restoreToCount(count);
    }

    /**
     * No cache flag is needed here, because updatePath compares lastRadius against the new value.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    public void setRoundMode(int mode) {
        this.roundMode = mode;
        // A width of -1 never matches getWidth(), so the path is rebuilt for the new mode on the
        // next draw.
        this.lastWidth = -1;
    }
}
