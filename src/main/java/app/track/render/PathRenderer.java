/*
 * Fills an audio waveform shape for the track's media source. The constructor asks WaveformManager
 * for the source's waveform; once it is ready, finishLoading loads the samples, builds a base path
 * in unscaled coordinates, notifies the callback and schedules updatePath on the main thread with
 * a repaint. updatePath, also run by refresh after a bounds change, scales that path horizontally
 * to the current zoom and moves it to the bounds, and draw fills the result. cancel stops each
 * stage and clears the path it would have produced.
 */
package app.track.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.WaveformManager;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.List;

import util.DensityUtil;
import common.AppContextHolder;

public class PathRenderer extends TrackRenderer {

    protected Paint paint;
    private List points;
    private MediaPart mediaSource;
    private long startTime;
    private long endTime;
    /**
     * Volume that maps to the full 22 dp height; replaced by the waveform's peak volume when
     * samples load.
     */
    private double valueScale = 75;
    /**
     * Pixels per second used for the base path's x axis; updatePath divides the live pxTimeScale
     * by it to rescale.
     */
    private double valueRange = 100;
    private float scale = 1;
    private float offsetX;
    private float offsetY;
    private float dpSize;
    private Path basePath;
    private Path scaledPath;
    private Path scaledSource;
    /**
     * Returns without building the path when cancel was called before or during the build, and in
     * that case neither the callback nor the repaint happens.
     */
    private WaveformManager trackManager;
    private float baseY;
    private boolean cancelled;

    /**
     * 加载完成回调接口
     */
    public interface FinishCallback {
        void onFinish();
    }


    public PathRenderer(BaseTrack track, float baseY) {
        this(track, baseY, null);
    }

    public PathRenderer(BaseTrack track, float baseY, FinishCallback callback) {
        super(track);
        this.baseY = baseY;
        initPaint();
        loadMedia(callback);
    }

    /**
     * 供 PathLoadListener 调用
     */
    public static void finishWith(PathRenderer renderer, FinishCallback callback, String waveformPath) {
        renderer.finishLoading(callback, waveformPath);
    }

    private void finishLoading(FinishCallback callback, String waveformPath) {
        if (cancelled) {
            basePath = null;
            return;
        }
        loadPoints(waveformPath);
        buildPath();
        if (cancelled) {
            basePath = null;
            return;
        }
        if (callback != null) {
            callback.onFinish();
        }
        BaseTrack.AnimRepeater animRepeater = track.getAnimRepeater();
        if (animRepeater != null) {
            animRepeater.runInMainAndRepaint(this::updatePath);
        }
    }

    protected void initPaint() {
        bounds = new RectF();
        trackManager = WaveformManager.getInstance();
        paint = new Paint();
        paint.setColor(Color.parseColor("#466186"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Maximum waveform height above baseY, in pixels.
        dpSize = DensityUtil.dp2px(AppContextHolder.context, 22);
    }

    protected void loadMedia(FinishCallback callback) {
        MaterialPart part = track.getPart();
        // A part without a media part sends no request, so basePath stays null and draw paints
        // nothing.
        if (part.getMediaPart() != null) {
            mediaSource = part.getMediaPart().getSourcePart();
            trackManager.requestWaveform(mediaSource.getSourcePath(), new PathLoadListener(this, callback));
        }

    }

    private void updatePath() {
        if (cancelled) {
            scaledPath = null;
            return;
        }
        // Nothing to scale until the waveform has loaded and buildPath has produced a path.
        if (basePath == null) {
            return;
        }
        float newScale = (float) (track.getPxTimeScale() / valueRange);
        // Zoom ratios outside 1e-5 to 1e4 fall back to 1.
        if (1 / 100000d > newScale || newScale > 10000) {
            newScale = 1;
        }

        float newOffsetX = bounds.left;
        float newOffsetY = bounds.top;

        // 整理脏数据
        if (Float.isNaN(newOffsetX) || Math.abs(newOffsetX) > 10000000) newOffsetX = 0;
        if (Float.isNaN(newOffsetY) || Math.abs(newOffsetY) > 10000000) newOffsetY = 0;

        // The copy and transform run only when scale, offset or the base path changed, so repeated
        // refreshes at the same zoom and position keep the existing scaledPath.
        if (newScale != scale || newOffsetX != offsetX || newOffsetY != offsetY || basePath != scaledSource) {
            scaledSource = basePath;
            scale = newScale;
            offsetX = newOffsetX;
            offsetY = newOffsetY;

            // Works on a copy so the unscaled base path survives for later zoom changes.
            Path path = new Path(basePath);
            Matrix matrix = new Matrix();
            // Only x is scaled: base x is seconds times valueRange, so x times pxTimeScale /
            // valueRange gives seconds times pxTimeScale, the same mapping as the linear
            // timeToPix.
            matrix.setScale(scale, 1);
            matrix.postTranslate(offsetX, offsetY);
            path.transform(matrix);
            if (cancelled) {
                scaledPath = null;
                return;
            }
            scaledPath = path;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    protected void refresh() {
        updatePath();
    }

    @Override
    public void setAlpha2(int alpha) {
        super.setAlpha2(alpha);
        paint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        if (cancelled) {
            return;
        }
        // Read once into a local so the null check and the draw use the same path.
        Path usePath = scaledPath;
        if (usePath == null) {
            return;
        }
        canvas.drawPath(usePath, paint);
    }

    public void setColor3(int col) {
        paint.setColor(col);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    protected double timeToPix(double time) {
        if (track.getTimePixConvert() != null) return track.getTimePixConvert().time2pix(time);
        return (time / 1000) * track.getPxTimeScale();
    }

    protected double durationToPix(double duration, double valueRange) {
        double value = duration / 1000d;
        return value * valueRange;
    }

    /**
     * 从波形管理器中加载点数据
     * @param waveformPath 波形标识
     */
    public void loadPoints(String waveformPath) {
        WaveformManager manager = WaveformManager.getInstance();
        // Samples are taken only when the waveform reports ready and holds at least one sample;
        // otherwise earlier points and valueScale stay as they were.
        if (mediaSource != null && manager.isReady(waveformPath)) {
            WaveformManager.WaveformData data = manager.findWaveform(waveformPath);
            if (data != null && data.getSamples() != null && data.getSamples().size() > 0) {
                points = data.getSamples();
                valueScale = data.getPeakVolume();
            }
        }
    }

    /**
     * 根据点数据构建波形路径
     */
    public void buildPath() {
        if (points == null || points.size() < 1) return;
        if (mediaSource == null) return;
        Path path = new Path();

        // 线起点
        PointF point = new PointF(0, baseY);
        PointF point2 = new PointF();
        path.moveTo(point.x, point.y); //起点
        for (Object obj : points) {
            WaveformManager.WaveSample sample = (WaveformManager.WaveSample) obj;
            long time = (long) sample.time;
            // Example: a volume equal to the peak gives 22 dp, half the peak gives 11 dp; the
            // result is truncated to whole pixels.
            int value = (int) ((sample.volume / valueScale) * dpSize);
            // Example: time 2500 with startTime 500 gives 2000 / 1000 * 100 = 200 base pixels; at
            // a pxTimeScale of 50 updatePath scales that to 100, then adds bounds.left.
            point2.set((float) durationToPix(time - startTime, valueRange), (float) (baseY - value));
            path.lineTo(point2.x, point2.y);
            if (cancelled) {
                return;
            }
        }
        // Drops back to baseY under the last sample and returns to the start, so the filled area
        // lies between the curve and the baseline.
        path.lineTo(point2.x, point.y); // 线终点
        path.lineTo(point.x, point.y); // 起点
        path.close();
        // Assigned only after a full pass, so a cancelled build never leaves a partial path.
        this.basePath = path;
    }

}
