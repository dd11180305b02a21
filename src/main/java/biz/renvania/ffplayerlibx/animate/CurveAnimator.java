package biz.renvania.ffplayerlibx.animate;

import android.graphics.Path;
import android.graphics.PathMeasure;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A value that follows a curve over a time range. The curve is a path in a unit square: x is the
 * fraction of the range elapsed, y (downwards) the fraction of the value range not reached, so a
 * curve from bottom-left to top-right rises from 0 to the full range.
 */
public class CurveAnimator {

    public enum CurveType {NONE, X, Y, ROTATE, SCALE, ALPHA, FILTER_MIX, FILTER_TIME}

    private static final int SAMPLES = 64;

    private final Path path;
    private final CurveType curveType;
    private long startTime;
    private long endTime;
    private float valueRange;
    private GPUFilterType gpuFilterType;
    private float[] rotateCentre;
    private float[] xs;
    private float[] ys;

    public CurveAnimator(Path path, CurveType curveType) {
        this.path = path;
        this.curveType = curveType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setValueRange(float valueRange) {
        this.valueRange = valueRange;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public void setRotateCentre(float[] rotateCentre) {
        this.rotateCentre = rotateCentre;
    }

    public CurveType getCurveType() {
        return curveType;
    }

    /** Samples the curve along its length. */
    public void buildCurve() {
        if (path == null) {
            return;
        }
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        xs = new float[SAMPLES + 1];
        ys = new float[SAMPLES + 1];
        float[] pos = new float[2];
        for (int i = 0; i <= SAMPLES; i++) {
            measure.getPosTan(length * i / SAMPLES, pos, null);
            xs[i] = pos[0];
            ys[i] = pos[1];
        }
    }

    /** The value at the time, since the animation's start. */
    public float getAnimatedValue(long time) {
        if (xs == null || endTime <= startTime) {
            return 0;
        }
        float fraction = Math.max(0, Math.min(1, (time - startTime) / (float) (endTime - startTime)));
        float y = ys[SAMPLES];
        for (int i = 1; i <= SAMPLES; i++) {
            if (xs[i] >= fraction) {
                float span = xs[i] - xs[i - 1];
                float t = span == 0 ? 1 : (fraction - xs[i - 1]) / span;
                y = ys[i - 1] + (ys[i] - ys[i - 1]) * t;
                break;
            }
        }
        return (1 - y) * valueRange;
    }

    /** Stretches the animation's times by the scale, as its material's length changes. */
    public void postAnimTimeScale(float scale) {
        startTime = (long) (startTime * scale);
        endTime = (long) (endTime * scale);
    }
}
