/*
 * Draws and animates a rounded outline around the selected material, and turns each finished drag
 * into a keyframe. updateTransformPanel rebuilds one shared Path from screenShape's center, size
 * and rotation plus padding, then scales it by animScale. drawBorderInterior and
 * drawBorderExterior stroke that same path with two paints whose alpha the show and hide
 * animations drive. Each animation frame re-posts itself through myTouchView.runInMainAndRepaint,
 * so onInit must run first to create the paints, the path and the myTouchView reference.
 * drawReferenceLine draws short guide segments at the play area's edge midpoints, picked by the
 * orientation last passed to onReferenceLineChange.
 */
package biz.renvania.videoeditor.maker.picslide.view.materialtouch;

import app.event.EventManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import util.DensityUtil;

public class MyTransformPanel extends MaterialPanel {


    protected MyProjectX projectX;

    public MyTransformPanel(MyProjectX projectX) {
        this.projectX = projectX;
    }

    protected Context context;

    protected Paint interiorPaint;
    protected Paint exteriorPaint;
    protected Paint linePaint;

    protected Path path;

    protected float padding;

    //圆角
    protected float round;

    protected float height;
    protected float width;

    protected float animSize;

    protected float touchTestSize;

    protected float lineWidth;
    protected float lineHeight;

    private float bottomStartX;
    private float bottomStartY;
    private float bottomStopX;
    private float bottomStopY;
    /**
     * Set in onInit only when touchView is a MyMaterialTouchView; both show and hide animations
     * post their frames through it.
     */
    private MyMaterialTouchView myTouchView;

    /**
     * Set by any ACTION_MOVE and cleared on UP or CANCEL, so a tap with no movement adds no
     * keyframe.
     */
    private boolean isMoved;

    /**
     * Extra scale applied around the outline's center in updateTransformPanel; animShowPanel eases
     * it from its enlarged start value down to exactly 1.
     */
    protected float animScale = 1.2f;

    @Override
    protected void onReferenceLineChange(ReferenceOrientation orientationEnum) {
        this.orientationEnum = orientationEnum;
    }

    @Override
    protected void onScale(ScaleGestureDetector detector) {
        super.onScale(detector);
        // Raises the shared EventManager's pendingRepeat flag on every scale step, after the base
        // class has handled it.
        EventManager.getInstance().pendingRepeat = true;
    }

    @Override
    protected void onInit() {
        super.onInit();
        context = touchView.getContext();

        interiorPaint = new Paint();
        interiorPaint.setStyle(Paint.Style.STROKE);
        interiorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
        interiorPaint.setColor(Color.parseColor("#10FFE7"));
        interiorPaint.setAntiAlias(true);
        // Both border paints start fully transparent, so the outline stays invisible until
        // animShowPanel fades it in.
        interiorPaint.setAlpha(0);

        exteriorPaint = new Paint();
        exteriorPaint.setStyle(Paint.Style.STROKE);
        exteriorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
        exteriorPaint.setColor(Color.parseColor("#10FFE7"));
        exteriorPaint.setAntiAlias(true);
        exteriorPaint.setAlpha(0);

        path = new Path();
        round = DensityUtil.dpToPx(context, 6);
        padding = DensityUtil.dpToPx(context, 4);
        animSize = DensityUtil.dpToPx(context, 10);
        touchTestSize = DensityUtil.dpToPx(context, 11);
        //判断touchView是否为自定义类型
        if (touchView instanceof MyMaterialTouchView) {
            myTouchView = (MyMaterialTouchView) touchView;
        }

        lineWidth = DensityUtil.dpToPx(context, 1);
        lineHeight = DensityUtil.dpToPx(context, 40);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
        linePaint.setColor(Color.parseColor("#4CFCD5"));
        linePaint.setAntiAlias(true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the gesture first; this method returns true whatever that result
        // is, so the panel consumes every event it receives.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isMoved = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isMoved) {
                if (selectMaterial != null) {
                    EventManager.getInstance().countMaterialType(selectMaterial);
                    //添加关键帧
                    if (!projectX.addKeyframe(selectMaterial, touchView.getPlayTime())) {
                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                    }
                }
            }
            isMoved = false;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isMoved = false;
        }

        return true;
    }

    @Override
    public void drawBorderInterior(Canvas canvas) {
        canvas.drawPath(path, interiorPaint);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        canvas.drawPath(path, exteriorPaint);
    }

    protected void drawVerticalReferenceLine(Canvas canvas) {
        canvas.drawLine(topStartX, topStartY, topStopX, topStopY, linePaint);
        canvas.drawLine(bottomStartX, bottomStartY, bottomStopX, bottomStopY, linePaint);
    }

    protected void drawHorizontalReferenceLine(Canvas canvas) {
        canvas.drawLine(leftStartX, leftStartY, leftStopX, leftStopY, linePaint);
        canvas.drawLine(rightStartX, rightStartY, rightStopX, rightStopY, linePaint);
    }

    private float topStartX;
    private float topStartY;
    private float topStopX;
    private float topStopY;

    private float leftStartX;
    private float leftStartY;
    private float leftStopX;
    private float leftStopY;

    private float rightStartX;
    private float rightStartY;
    private float rightStopX;
    private float rightStopY;

    @Override
    protected void drawReferenceLine(Canvas canvas) {
        // Each guide segment is lineHeight long, starts at the midpoint of a playRect edge and
        // points inward. Example: playRect (0,0,1000,600) with lineHeight 120 px gives a top line
        // (500,0)-(500,120) and a left line (0,300)-(120,300).
        topStartX = (playRect.right + playRect.left) / 2f;
        topStartY = playRect.top;
        topStopX = topStartX;
        topStopY = playRect.top + lineHeight;
        bottomStartX = (playRect.right + playRect.left) / 2f;
        bottomStartY = playRect.bottom;
        bottomStopX = bottomStartX;
        bottomStopY = playRect.bottom - lineHeight;
        leftStartX = playRect.left;
        leftStartY = (playRect.bottom + playRect.top) / 2f;
        leftStopX = playRect.left + lineHeight;
        leftStopY = leftStartY;
        rightStartX = playRect.right - lineHeight;
        rightStartY = (playRect.bottom + playRect.top) / 2f;
        rightStopX = playRect.right;
        rightStopY = rightStartY;
        // The coordinates are refreshed on every call, but any orientation other than these three
        // draws nothing.
        if (orientationEnum == ReferenceOrientation.HORIZONTAL_AND_VERTICAL) {
            drawHorizontalReferenceLine(canvas);
            drawVerticalReferenceLine(canvas);
        } else if (orientationEnum == ReferenceOrientation.HORIZONTAL) {
            drawHorizontalReferenceLine(canvas);
        } else if (orientationEnum == ReferenceOrientation.VERTICAL) {
            drawVerticalReferenceLine(canvas);
        }
    }

    @Override
    protected void updateTransformPanel() {
        // With no parent the method returns before the base update, and the path keeps its
        // previous shape.
        if (selectMaterial.getParent() == null) return;
        super.updateTransformPanel();

        path.reset();

        Vertex2d centerPt = screenShape.getCenter();
        float contentCentX = centerPt.getX();
        float contentCentY = centerPt.getY();

        // Padding pushes the outline out beyond the material on every side before rotation.
        float halfWidth = screenShape.getWidth() / 2 + padding;
        float halfHeight = screenShape.getHeight() / 2 + padding;

        RectF rectF = new RectF(contentCentX - halfWidth, contentCentY - halfHeight, contentCentX + halfWidth, contentCentY + halfHeight);
        path.addRoundRect(rectF, round, round, Path.Direction.CCW);

        Matrix matrix = new Matrix();

        // The path is rotated around the content center, then scaled by animScale around that same
        // center, so the outline grows in place without drifting.
        matrix.postRotate(screenShape.getRotate(), contentCentX, contentCentY);
        matrix.postScale(animScale, animScale, centerPt.getX(), centerPt.getY());
        path.transform(matrix);

        path.close();

    }

    /**
     * 显示变换面板
     */
    public void animShowPanel() {
        Matrix matrix = new Matrix();
        // Example: a 200x100 material with animSize 30 px gives (200+30)/200 = 1.15, so the
        // outline starts 15% larger and shrinks to 1.
        float materDiagonal = Math.max(screenShape.getWidth(), screenShape.getHeight());
        final double animMaxScale = (materDiagonal + animSize) / materDiagonal;

        // The alphas are reset so a show started while the panel is visible still fades in from
        // transparent.
        exteriorPaint.setAlpha(0);
        interiorPaint.setAlpha(0);
        myTouchView.runInMainAndRepaint(new Runnable() {

            // The value -1 marks "not started"; the first frame records the clock, so timing
            // counts from the first run rather than from posting.
            long startTime = -1;

            final long duration = 300;

            @Override
            public void run() {

                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                double playTime = System.currentTimeMillis() - startTime;
                // Clamping keeps the easing input inside [0, duration], so alpha never exceeds 255
                // and the scale never drops below 1.
                playTime = Math.min(duration, playTime);
                float alpha = (float) easeOut(playTime, 0, 255, duration);
                animScale = (float) (animMaxScale - easeOut(playTime, 0, animMaxScale - 1, duration));

                updateTransformPanel();

                interiorPaint.setAlpha((int) alpha);
                // The exterior stroke is kept at 30% of the interior alpha throughout the fade.
                exteriorPaint.setAlpha(Math.round(0.3f * alpha));
                if (playTime < duration) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    // The last frame pins exact end values: interior 255, exterior round(76.5) =
                    // 77, scale 1, then rebuilds the path.
                    interiorPaint.setAlpha(255);
                    exteriorPaint.setAlpha(Math.round(0.3f * 255));
                    animScale = 1;
                    updateTransformPanel();
                }
            }
        });
    }

    /**
     * 隐藏变换面板
     */
    public void animHidePanel() {
        myTouchView.runInMainAndRepaint(new Runnable() {

            long startTime = -1;

            final long duration = 150;

            @Override
            public void run() {

                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                double playTime = System.currentTimeMillis() - startTime;
                playTime = Math.min(duration, playTime);

                // Alpha falls from 255 to 0 over 150 ms on the same cubic curve; the exterior
                // again follows at 30%.
                int alpha = (int) (255 - easeOut(playTime, 0, 255, duration));
                interiorPaint.setAlpha(alpha);
                exteriorPaint.setAlpha(Math.round(alpha * 0.3f));

                if (playTime < duration) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    // Once fully faded, the panel passes itself to myTouchView.delHideAnimPanel.
                    myTouchView.delHideAnimPanel(MyTransformPanel.this);
                }

            }
        });
    }

    /**
     * Cubic ease-out: end * ((t/d - 1)^3 + 1) + start, where end is the amount added to start.
     * Example: d = 300, t = 150 gives (-0.5)^3 + 1 = 0.875, so for end 255 the value is about 223.
     * At t = 0 it returns start, and at t = d it returns start + end.
     */
    public double easeOut(double time, double start, double end, double d) {
        return end * ((time = time / d - 1) * time * time + 1) + start;
    }

}
