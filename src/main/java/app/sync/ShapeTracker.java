/*
 * Treats the first four added vertices of a material's outline as a quadrilateral A, B, C, D. Hit
 * testing, rotation, center, width and height are all derived from these points. Each query checks
 * how many points it needs and returns false, 0 or the origin when too few have been added.
 */
package app.sync;

import android.graphics.Point;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeTracker {

    private MaterialPart material;

    private List points = new ArrayList();

    public ShapeTracker(MaterialPart Material) {
        this.material = Material;
    }

    public MaterialPart getMaterial() {
        return material;
    }

    public void clearPoints() {
        points.clear();
    }

    public void addPoint(Vertex2d vertex2d) {
        points.add(vertex2d);

    }

    /**
     * Returns the acute angle between the segment and the horizontal, 0 to 90 degrees, from asin
     * of the vertical leg over the length. getRotation restores the direction.
     */
    private double angleOf(double x1, double y1, double x2, double y2) {

        double v1 = Math.abs(x1 - x2);
        double v2 = Math.abs(y1 - y2);

        //斜边
        double hypotenuse = Math.sqrt(v1 * v1 + v2 * v2);

        //y方向的弧度
        double arc = Math.asin(v2 / hypotenuse);
        //转化为角度
        double angle = arc / Math.PI * 180;

        return angle;
    }

    /**
     * T lies inside or on the quad when the four triangles it forms with the sides add up to the
     * quad's area, taken as ABC plus CDA. For a point outside, the sum is larger.
     */
    private boolean isInsideQuad(Point A, Point B, Point C, Point D, Point T) {
        double area_ABCD = this.triangleArea(A, B, C)
                + this.triangleArea(C, D, A);
        double area_ABT = this.triangleArea(A, B, T);
        double area_BCT = this.triangleArea(B, C, T);
        double area_CDT = this.triangleArea(C, D, T);
        double area_DAT = this.triangleArea(D, A, T);

        double area_SUM = area_ABT + area_BCT + area_CDT + area_DAT;
        if (area_ABCD == area_SUM) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the shoelace formula: A(0,0), B(4,0), C(4,2) gives (8 − 0) / 2 = 4.
     */
    private double triangleArea(Point A, Point B, Point C) {
        double area = 0;
        area = A.x * B.y
                + B.x * C.y
                + C.x * A.y
                - B.x * A.y
                - C.x * B.y
                - A.x * C.y;
        area = Math.abs(area / 2.0);
        return area;
    }


    public boolean containsPoint(float x, float y) {
        if (points.size() < 4) {
            return false;
        }

        Vertex2d A = (Vertex2d) points.get(0);
        Vertex2d B = (Vertex2d) points.get(1);
        Vertex2d C = (Vertex2d) points.get(2);
        Vertex2d D = (Vertex2d) points.get(3);

        // The touch point is rounded to whole numbers to match the integer Points the vertices
        // convert to.
        Point T = new Point(Math.round(x), Math.round(y));

        return isInsideQuad(A.toPoint(), B.toPoint(), C.toPoint(), D.toPoint(), T);
    }

    public float getRotation() {
        if (points.size() < 2) {
            return 0f;
        }

        Vertex2d A = (Vertex2d) points.get(0);
        Vertex2d B = (Vertex2d) points.get(1);

        double angle = angleOf(A.getX(), A.getY(), B.getX(), B.getY());

        // Maps the acute angle onto 0–360 by the direction from A to B. With A at the origin,
        // B(1,1) gives 45, B(−1,1) gives 180 − 45 = 135, B(−1,−1) gives 225 and B(1,−1) gives 360
        // − 45 = 315.
        if (A.getY() < B.getY()) {
            if (A.getX() > B.getX()) {
                angle = 90 - angle + 90;
            }
        } else {
            if (A.getX() >= B.getX()) {
                angle = 180 + angle;
            } else {
                angle = 90 - angle + 270;
            }
        }

        return (float) angle;
    }

    public Vertex2d getCenter() {
        if (points.size() < 3) {
            return new Vertex2d(0, 0);
        }

        Vertex2d A = (Vertex2d) points.get(0);
        Vertex2d C = (Vertex2d) points.get(2);

        // Midpoint of diagonal A–C, which is the quad's center when it is a parallelogram.
        float centerX = (A.getX() + C.getX()) / 2;
        float centerY = (A.getY() + C.getY()) / 2;

        return new Vertex2d(centerX, centerY);
    }

    protected double distance(float[] p1, float[] p2) {
        double x = (double) p1[0] - p2[0];
        double y = (double) p1[1] - p2[1];

        double distance = Math.sqrt(x * x + y * y);

        return distance;
    }

    public float getHeight() {
        if (points.size() < 3) {
            return 0;
        }

        // Height is the B–C edge, while getWidth uses the A–B edge.
        Vertex2d B = (Vertex2d) points.get(1);
        Vertex2d C = (Vertex2d) points.get(2);

        double distance = distance(B.toArrays(), C.toArrays());

        return (float) distance;
    }

    public float getWidth() {
        if (points.size() < 2) {
            return 0;
        }

        Vertex2d A = (Vertex2d) points.get(0);
        Vertex2d B = (Vertex2d) points.get(1);

        double distance = distance(A.toArrays(), B.toArrays());

        return (float) distance;
    }

    public Iterator iterator() {
        return points.iterator();
    }

    public boolean containsTime(long time) {
        return material.contains(time);
    }

    public String toString() {
        String desc = "  " + getClass().getSimpleName() + "  points:  " + points;
        return desc;
    }

}
