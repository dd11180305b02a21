package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;

import app.sync.VertexMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The panel of one selected material on the touch layer. It keeps the material's outline in the
 * touch view's pixels (screenShape), draws its border, moves the material with one finger and
 * scales it with two. A tap outside the material hands the touch back to the chooser.
 */
public class MaterialPanel {

    /** Which centre lines the material sits on while it is dragged. */
    public enum ReferenceOrientation {HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL, none}

    /** A material's outline on the screen: four corners, y down, and the angle it is turned by. */
    public static class ScreenShape {
        private final List<Vertex2d> vertices = new ArrayList<>();
        private float width;
        private float height;
        private float rotate;

        void set(List<Vertex2d> screenVertices, float width, float height, float rotate) {
            vertices.clear();
            vertices.addAll(screenVertices);
            this.width = width;
            this.height = height;
            this.rotate = rotate;
        }

        public Vertex2d getCenter() {
            float x = 0, y = 0;
            for (Vertex2d v : vertices) {
                x += v.getX();
                y += v.getY();
            }
            int n = Math.max(1, vertices.size());
            return new Vertex2d(x / n, y / n);
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getRotate() {
            return rotate;
        }

        public Iterator<Vertex2d> getVertexIterator() {
            return new ArrayList<>(vertices).iterator();
        }

        /** True when the point lies inside the outline (the outline is convex). */
        public boolean contains(float x, float y) {
            int n = vertices.size();
            if (n < 3) {
                return false;
            }
            int sign = 0;
            for (int i = 0; i < n; i++) {
                Vertex2d a = vertices.get(i);
                Vertex2d b = vertices.get((i + 1) % n);
                float cross = (b.getX() - a.getX()) * (y - a.getY()) - (b.getY() - a.getY()) * (x - a.getX());
                int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
                if (s != 0) {
                    if (sign != 0 && s != sign) {
                        return false;
                    }
                    sign = s;
                }
            }
            return true;
        }
    }

    /** Distance, in pixels, within which a dragged centre sticks to the frame's centre line. */
    private static final float SNAP_PX = 8f;

    protected MaterialTouchView touchView;
    @Nullable
    protected MaterialPart selectMaterial;
    protected Rect playRect = new Rect();
    /** The frame (the root material) in the touch view's pixels. */
    protected RectF shapeCanvasRect = new RectF();
    protected ReferenceOrientation orientationEnum = ReferenceOrientation.none;
    protected ScreenShape screenShape = new ScreenShape();

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private boolean dragging;

    public void init(MaterialTouchView touchView, @Nullable MaterialPart selectMaterial) {
        this.touchView = touchView;
        this.selectMaterial = selectMaterial;
        gestureDetector = new GestureDetector(touchView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 != null) {
                    MaterialPanel.this.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(touchView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                MaterialPanel.this.onScale(detector);
                return true;
            }
        });
        onInit();
        update();
    }

    /** Hook run once the panel is bound to its view and material. */
    protected void onInit() {
    }

    public MaterialPart getSelectMaterial() {
        return selectMaterial;
    }

    /** Reads the play rect and the frame again, then the outline. */
    public void update() {
        if (touchView == null) {
            return;
        }
        playRect.set(touchView.getPlayRect());
        shapeCanvasRect.set(playRect);
        if (selectMaterial != null && selectMaterial.getParent() != null) {
            updateTransformPanel();
        }
    }

    public void onDraw(Canvas canvas) {
        if (selectMaterial == null || touchView.getPlayTime() == null
                || !selectMaterial.contains(touchView.getPlayTime().getTimestamp())) {
            return;
        }
        updateTransformPanel();
        drawBorderExterior(canvas);
        drawBorderInterior(canvas);
        if (dragging) {
            drawReferenceLine(canvas);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            onReferenceLineChange(ReferenceOrientation.none);
        }
        return true;
    }

    /** A tap on the selected material keeps it; a tap elsewhere goes to the chooser. */
    protected void onSingleTap(MotionEvent e) {
        if (selectMaterial != null && isTouched(e.getX(), e.getY())) {
            return;
        }
        MaterialChooser chooser = touchView.getMaterialChooser();
        if (chooser != this) {
            chooser.onSingleTap(e);
        }
    }

    /** True when the point is on the selected material at the time shown. */
    public boolean isTouched(float x, float y) {
        if (selectMaterial == null || !selectMaterial.contains(touchView.getPlayTime().getTimestamp())) {
            return false;
        }
        updateTransformPanel();
        return screenShape.contains(x, y);
    }

    /** Whether a scroll should move the material: only one that is visible now. */
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return selectMaterial != null && e2.getPointerCount() == 1
                && selectMaterial.contains(touchView.getPlayTime().getTimestamp());
    }

    /**
     * Moves the material by the finger's step, sticking to the frame's centre lines, when
     * confirmScroll allows it. Subclasses that handle a scroll of their own call it first.
     */
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!confirmScroll(e1, e2, distanceX, distanceY)) {
            return;
        }
        if (selectMaterial == null || playRect.width() <= 0 || playRect.height() <= 0) {
            return;
        }
        dragging = true;
        float[] root = rootSize();
        float dx = -distanceX * root[0] / playRect.width();
        float dy = distanceY * root[1] / playRect.height();
        Transform transform = selectMaterial.getTransform();
        float[] trans = new float[9];
        transform.getTransMatValues(trans);
        trans[2] += dx;
        trans[5] += dy;
        transform.setMatValues(trans, null, null);
        selectMaterial.notifyUpdateTransform();
        updateTransformPanel();

        Vertex2d centre = screenShape.getCenter();
        boolean onVertical = Math.abs(centre.getX() - playRect.exactCenterX()) < SNAP_PX;
        boolean onHorizontal = Math.abs(centre.getY() - playRect.exactCenterY()) < SNAP_PX;
        onReferenceLineChange(onVertical && onHorizontal ? ReferenceOrientation.HORIZONTAL_AND_VERTICAL
                : onVertical ? ReferenceOrientation.VERTICAL
                : onHorizontal ? ReferenceOrientation.HORIZONTAL : ReferenceOrientation.none);
        requestRender();
    }

    /** Scales the material by the pinch's step. */
    protected void onScale(ScaleGestureDetector detector) {
        if (selectMaterial == null) {
            return;
        }
        float factor = detector.getScaleFactor();
        selectMaterial.getTransform().postScale(factor, factor);
        selectMaterial.notifyUpdateTransform();
        updateTransformPanel();
        requestRender();
    }

    protected void requestRender() {
        ProjectX projectX = touchView.getProjectX();
        if (projectX != null) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    /** Maps the material's outline from the frame into the touch view's pixels. */
    protected void updateTransformPanel() {
        if (selectMaterial == null) {
            return;
        }
        RootMaterial root = touchView.getRootMaterial();
        float[] size = rootSize();
        @SuppressWarnings("unchecked")
        List<Vertex2d> frameVertices = new VertexMapper(selectMaterial).getShapeVertices(root);
        List<Vertex2d> screen = new ArrayList<>();
        for (Vertex2d v : frameVertices) {
            float x = shapeCanvasRect.left + (v.getX() + size[0] / 2f) / size[0] * shapeCanvasRect.width();
            float y = shapeCanvasRect.top + (size[1] / 2f - v.getY()) / size[1] * shapeCanvasRect.height();
            screen.add(new Vertex2d(x, y));
        }
        float width = 0, height = 0, rotate = 0;
        if (screen.size() >= 4) {
            // getShapeVertices lists the corners in reverse: bottom-left, bottom-right, top-right, top-left.
            Vertex2d bl = screen.get(0), br = screen.get(1), tr = screen.get(2);
            width = (float) Math.hypot(br.getX() - bl.getX(), br.getY() - bl.getY());
            height = (float) Math.hypot(tr.getX() - br.getX(), tr.getY() - br.getY());
            rotate = (float) Math.toDegrees(Math.atan2(br.getY() - bl.getY(), br.getX() - bl.getX()));
        }
        screenShape.set(screen, width, height, rotate);
    }

    /** The frame's width and height in its own units (the longer side is 2000). */
    private float[] rootSize() {
        RootMaterial root = touchView.getRootMaterial();
        Shape shape = root != null ? root.getShape() : null;
        float w = shape != null && shape.getWidth() > 0 ? shape.getWidth() : Shape.INTERIOR_BASE;
        float h = shape != null && shape.getHeight() > 0 ? shape.getHeight() : Shape.INTERIOR_BASE;
        return new float[]{w, h};
    }

    protected void drawBorderInterior(Canvas canvas) {
    }

    protected void drawBorderExterior(Canvas canvas) {
    }

    protected void drawReferenceLine(Canvas canvas) {
    }

    protected void onReferenceLineChange(ReferenceOrientation orientationEnum) {
        this.orientationEnum = orientationEnum;
    }
}
