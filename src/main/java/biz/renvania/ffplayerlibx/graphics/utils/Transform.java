/*
 * Holds a material's placement as three separate 3x3 arrays for translation, scale and rotation.
 * Each is written in place by its own setters and read back singly, as copies, or combined through
 * getMatrix. Keyframes copy the arrays out and write them back whole through setMatValues. The
 * animation offsets sit beside them in a TransAnimated object that getMatrix does not read.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Matrix;

import biz.renvania.ffplayerlibx.animate.TransAnimated;

/**
 * A material's placement in its parent: a translation, a scale and a rotation, each kept as its
 * own 3x3 matrix (row-major, as android.graphics.Matrix values). Applied in the order scale,
 * rotate, translate.
 */
public class Transform {

    /**
     * Each matrix starts as its own clone of this array, so writing one never touches another or
     * this constant.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    private final float[] transMat = IDENTITY.clone();
    private final float[] scaleMat = IDENTITY.clone();
    private final float[] rotateMat = IDENTITY.clone();

    private final TransAnimated animated = new TransAnimated();

    private static Matrix toMatrix(float[] values) {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /** The combined matrix: scale, then rotate, then translate. */
    public Matrix getMatrix() {
        // postConcat places each later matrix after the earlier one. With scale 2, rotation 90 and
        // translation (10, 0), the point (1, 0) becomes (2, 0), then (0, 2), then (10, 2).
        Matrix matrix = toMatrix(scaleMat);
        matrix.postConcat(toMatrix(rotateMat));
        matrix.postConcat(toMatrix(transMat));
        return matrix;
    }

    public float[] getTranslation() {
        return new float[]{transMat[Matrix.MTRANS_X], transMat[Matrix.MTRANS_Y]};
    }

    public float[] getTranslate() {
        return getTranslation();
    }

    public float[] getScale() {
        return new float[]{scaleMat[Matrix.MSCALE_X], scaleMat[Matrix.MSCALE_Y]};
    }

    /** The rotation in degrees, from -180 to 180. */
    public float getRotation() {
        // The angle is read back from the cosine and sine entries, so a stored 270 comes back as
        // -90.
        return (float) Math.toDegrees(Math.atan2(rotateMat[Matrix.MSKEW_Y], rotateMat[Matrix.MSCALE_X]));
    }

    public float getRotate() {
        return getRotation();
    }

    public void setScale(float sx, float sy) {
        // Only the diagonal is written; the other entries keep their values.
        scaleMat[Matrix.MSCALE_X] = sx;
        scaleMat[Matrix.MSCALE_Y] = sy;
    }

    public void postScale(float sx, float sy) {
        // Multiplies the current factors, so a scale of 2 followed by postScale(3) gives 6.
        setScale(scaleMat[Matrix.MSCALE_X] * sx, scaleMat[Matrix.MSCALE_Y] * sy);
    }

    public void scale(float sx, float sy) {
        postScale(sx, sy);
    }

    public void setRotate(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        rotateMat[Matrix.MSCALE_X] = cos;
        rotateMat[Matrix.MSKEW_X] = -sin;
        rotateMat[Matrix.MSKEW_Y] = sin;
        rotateMat[Matrix.MSCALE_Y] = cos;
    }

    public void postRotate(float degrees) {
        // Adds to the rotation as read back, then rebuilds the matrix from the sum. For example,
        // 100 added twice from 0 gives 200, which reads back as -160.
        setRotate(getRotation() + degrees);
    }

    public void rotate(float degrees) {
        postRotate(degrees);
    }

    public boolean isIdentity() {
        for (int i = 0; i < 9; i++) {
            // Entries are compared exactly, so a value left slightly off by rounding counts as a
            // change.
            if (transMat[i] != IDENTITY[i] || scaleMat[i] != IDENTITY[i] || rotateMat[i] != IDENTITY[i]) {
                return false;
            }
        }
        return true;
    }

    public TransAnimated getAnimated() {
        return animated;
    }

    public void getTransMatValues(float[] values) {
        // The caller's array must hold at least nine values.
        System.arraycopy(transMat, 0, values, 0, 9);
    }

    public void fillTransMat(float[] values) {
        getTransMatValues(values);
    }

    public void getScaleMatValues(float[] values) {
        System.arraycopy(scaleMat, 0, values, 0, 9);
    }

    public void fillScaleMat(float[] values) {
        getScaleMatValues(values);
    }

    public void getRotateMatValues(float[] values) {
        System.arraycopy(rotateMat, 0, values, 0, 9);
    }

    public void fillRotateMat(float[] values) {
        getRotateMatValues(values);
    }

    /** Sets the three matrices; an array that is missing leaves its matrix as it is. */
    public void setMatValues(float[] trans, float[] scale, float[] rotate) {
        // A null array is skipped, so a caller can replace one matrix and keep the others.
        if (trans != null) {
            System.arraycopy(trans, 0, transMat, 0, 9);
        }
        if (scale != null) {
            System.arraycopy(scale, 0, scaleMat, 0, 9);
        }
        if (rotate != null) {
            System.arraycopy(rotate, 0, rotateMat, 0, 9);
        }
    }

    public void setMatrixValues(float[] trans, float[] scale, float[] rotate) {
        setMatValues(trans, scale, rotate);
    }
}
