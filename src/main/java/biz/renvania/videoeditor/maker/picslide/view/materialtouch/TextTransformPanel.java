/*
 * Extends the outline panel for text materials with a resize handle at the rotated bottom-right
 * corner. updateTransformPanel positions both the handle's drawing rect and a larger touch rect.
 * An ACTION_DOWN inside the touch rect, while the material covers the current play time, sets
 * isTouchSizeFlag and snapshots the shape's vertices. While the flag is set, confirmScroll returns
 * false, and onScroll converts the finger's perpendicular distances to two outline edges into a
 * new text shape size before requesting a render. UP or CANCEL clears the flag.
 */
package biz.renvania.videoeditor.maker.picslide.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextTransformPanel extends MyTransformPanel {

    private Drawable drawSize;

    private Rect sizeButtonRect;
    private Rect buttonTouchRect;

    /**
     * A two-element array, so Matrix.mapPoints can rotate the handle center in place.
     */
    private float[] sizeButtonCent;

    private boolean isTouchSizeFlag = false;

    private int buttonSize;

    /**
     * Filled on ACTION_DOWN over the handle; onScroll reads indexes 0, 1 and 3.
     */
    private List<Vertex2d> locationVer;

    public TextTransformPanel(MyProjectX projectX) {
        super(projectX);
    }

    @Override
    protected void onInit() {
        super.onInit();
        drawSize = context.getResources().getDrawable(R.drawable.adjust_size);
        buttonSize = DensityUtil.dpToPx(context, 20);
        sizeButtonCent = new float[2];
        sizeButtonRect = new Rect();
        buttonTouchRect = new Rect();
        locationVer = new ArrayList<>();
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        super.drawBorderExterior(canvas);
        drawSize.setBounds(sizeButtonRect);
        // The handle icon fades in step with the exterior border by copying its alpha.
        drawSize.setAlpha(exteriorPaint.getAlpha());
        drawSize.draw(canvas);
    }

    @Override
    protected void updateTransformPanel() {
        super.updateTransformPanel();

        Vertex2d centerPt = screenShape.getCenter();

        float halfWidth = screenShape.getWidth() / 2 + padding;
        float halfHeight = screenShape.getHeight() / 2 + padding;

        float contentCentX = centerPt.getX();
        float contentCentY = centerPt.getY();

        // The unrotated padded corner is center plus half sizes; rotating it around the center
        // makes the handle follow rotation, but animScale is not applied here.
        sizeButtonCent[0] = contentCentX + halfWidth;
        sizeButtonCent[1] = contentCentY + halfHeight;
        //计算缩放按钮的位置
        Matrix matrix = new Matrix();
        matrix.postRotate(screenShape.getRotate(), contentCentX, contentCentY);
        matrix.mapPoints(sizeButtonCent);

        // Example: a corner mapped to (300,400) with buttonSize 60 px gives the rect
        // (270,370)-(330,430).
        sizeButtonRect.set((int) (sizeButtonCent[0] - buttonSize / 2f), (int) (sizeButtonCent[1] - buttonSize / 2f), (int) (sizeButtonCent[0] + buttonSize / 2f), (int) (sizeButtonCent[1] + buttonSize / 2f));

        int dX = DensityUtil.dpToPx(context, 5);

        // The touch area grows 5dp to the left, top and right, while its bottom edge stays at the
        // icon's bottom.
        buttonTouchRect.set(sizeButtonRect.left - dX, sizeButtonRect.top - dX, sizeButtonRect.right + dX, sizeButtonRect.bottom);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a touch view or a play time, the event is reported unhandled and the base class
        // never sees it.
        if (touchView == null || touchView.getPlayTime() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long time = touchView.getPlayTime().getTimestamp();

            // The handle can only be grabbed while the material is present at the current
            // timestamp.
            if (selectMaterial.contains(time)) {

                if (buttonTouchRect.contains((int) event.getX(), (int) event.getY())) {
                    isTouchSizeFlag = true;

                    // The list holds the Vertex2d objects that the iterator returns at touch down.
                    Iterator<Vertex2d> vertexes = screenShape.getVertexIterator();
                    locationVer.clear();
                    while (vertexes.hasNext()) {
                        Vertex2d vertex2d = vertexes.next();
                        locationVer.add(vertex2d);
                    }
                }
            }

        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchSizeFlag = false;
        }
        // The base class still processes every event, including the keyframe step on UP.
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While the handle is held, the base class's scroll check is answered with false.
        if (isTouchSizeFlag) {
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        if (isTouchSizeFlag) {
            PointF point = new PointF(e2.getX(), e2.getY());
            PointF point1 = new PointF(locationVer.get(0).getX(), locationVer.get(0).getY());
            PointF point2 = new PointF(locationVer.get(1).getX(), locationVer.get(1).getY());

            PointF point3 = new PointF(locationVer.get(3).getX(), locationVer.get(3).getY());

            // The distance to the line through vertices 0 and 3 becomes the width value, and the
            // distance to the line through 0 and 1 becomes the height value.
            PointF foot1 = getFoot(point1, point3, point);
            float distanceW = distance(point, foot1);

            PointF foot2 = getFoot(point1, point2, point);
            float distanceH = distance(point, foot2);

            // Screen pixels are mapped to a space 2000 units wide and divided by the material's
            // scale. Example: a canvas 1000 px wide gives proportion 2, so 150 px at scale 1.5
            // becomes 150 * 2 / 1.5 = 200.
            float proportion = 2000f / shapeCanvasRect.width();

            float[] s = selectMaterial.getTransform().getScale();
            distanceW = distanceW * proportion / s[0];
            distanceH = distanceH * proportion / s[1];
            ((TextMaterial) selectMaterial.getMainMaterial()).setAdjustShapeSize(distanceW, distanceH);
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);

        }
    }

    private float distance(PointF point, PointF foot1) {
        // Plain Euclidean distance between the two points.
        return (float) (Math.sqrt((point.x - foot1.x) * (point.x - foot1.x) + (point.y - foot1.y) * (point.y - foot1.y)));
    }

    //点到直线(point1, point2)的垂足
    private PointF getFoot(PointF point1, PointF point2, PointF point) {
        PointF foot1 = new PointF();
        float aL = point1.x - point2.x;
        float aH = point1.y - point2.y;
        float x0 = point.x;
        float y0 = point.y;
        // k is the projection of (point - point1) onto the direction (point1 - point2), divided by
        // that direction's squared length. Example: point1 (0,0), point2 (10,0), point (4,3) gives
        // k = -40/100 = -0.4 and a foot at (4,0).
        float k = ((x0 - point1.x) * aL + (y0 - point1.y) * aH) / (aL * aL + aH * aH);
        foot1.x = aL * k + point1.x;
        foot1.y = aH * k + point1.y;
        return foot1;
    }

}
