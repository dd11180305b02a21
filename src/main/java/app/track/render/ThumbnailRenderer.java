/*
 * Lays video or image thumbnails across a track as a strip of equal cells, one cell per thumbnail
 * width. getThumbnails decides which sample times lie within the visible window plus three cells
 * on each side, finds or adds a frame entry in ResourceManager for each, and asks BitmapPool to
 * produce missing bitmaps; each result is stored by generateThumbnail, which posts a thumbnail
 * update to the track. draw walks the same cells across the track width, looks up stored frames by
 * path and time and paints them, clipping the last cell at the right edge. startTime, endTime and
 * scale come from the setters and feed both paths.
 */
package app.track.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.BitmapPool;
import biz.renvania.materialtracks.ResourceManager;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.MediaTrack2;

import java.util.ArrayList;
import java.util.List;

import media.ImageMediaPart;

/**
 * 缩略图渲染器
 * 负责在轨道上绘制视频/图片缩略图，支持按时间段采样缩略图帧，
 * 并处理缩略图的异步加载和缓存
 */
public class ThumbnailRenderer extends TrackRenderer {


    /**
     * Set only when the source part is an ImageMediaPart; otherwise draw paints only the
     * background and getThumbnails returns null.
     */
    private ImageMediaPart videoSource;
    private BitmapPool frameCache;
    private ResourceManager thumbnailCache;
    private long startTime;
    private long endTime;
    private RectF destRect;
    private float scale = 1;
    private Rect srcRect;
    private Paint paint;
    /**
     * When true, draw searches the frames already stored for this path by bucket instead of asking
     * the cache for each time.
     */
    private boolean useSampling = false;
    private String path;
    /**
     * While set, getThumbnails asks for no new frames (the timeline is scrolling or zooming).
     */
    private boolean loadPaused;


    public ThumbnailRenderer(BaseTrack track) {
        super(track);
        MediaPart source = track.getPart().getMediaPart();
        if (source != null) {
            source = source.getSourcePart();
            path = source.getMediaPath().getPath();
            if (source instanceof ImageMediaPart) {
                videoSource = (ImageMediaPart) source;
            }
        }

        destRect = new RectF();
        srcRect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));

        this.frameCache = BitmapPool.getInstance();
        this.thumbnailCache = ResourceManager.getInstance();
    }

    /**
     * 通知动画重复器刷新缩略图显示
     * @param repeater 动画重复器
     */
    private static void notifyUpdate(BaseTrack.AnimRepeater repeater) {
        // Tolerates a track that has no repeater.
        if (repeater != null) repeater.thumbnailUpdate();
    }

    /**
     * 将生成的缩略图存入缓存并刷新显示
     * @param cachedFrame    缓存帧条目
     * @param bitmapSource   位图数据源
     */
    private void generateThumbnail(ResourceManager.CachedFrame cachedFrame, BitmapPool.BitmapSource bitmapSource) {
        thumbnailCache.putBitmap(cachedFrame, bitmapSource);
        cachedFrame.loading = false;
        BaseTrack.AnimRepeater animRepeater = track.getAnimRepeater();
        // The repeater is captured now, and the update runs through the cache's post rather than
        // inline.
        Runnable runnable = () -> notifyUpdate(animRepeater);
        thumbnailCache.post(runnable);
    }

    /**
     * 在已有缩略图列表中查找处于起止范围内、且不早于指定时间的帧
     * @param thumbnails 已加载的缩略图列表
     * @param time       目标时间
     * @return 找到的缩略图缓存帧，未找到时从缓存中查找
     */
    private ResourceManager.CachedFrame findThumbnail(List thumbnails, long time) {
        // Times are bucketed by dividing by 1000 and then 5; example: a startTime of 12000000
        // gives bucket 2400.
        long startSample = (long) (startTime / 1000.0 / 5.0);
        long endSample = (long) (endTime / 1000.0 / 5.0);
        long timeSample = time / 1000L / 5L;

        for (Object obj : thumbnails) {
            ResourceManager.CachedFrame frame = (ResourceManager.CachedFrame) obj;
            long index = frame.position;
            // Returns the first frame in list order that is inside the clip range and at or after
            // the wanted bucket, which is not necessarily the nearest one.
            if (startSample <= index && index <= endSample && index >= timeSample) {
                return frame;
            }
        }

        return thumbnailCache.findFrame(path, time);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setAlpha2(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 在画布上绘制缩略图的主流程
     *
     * @param canvas   目标画布
     */
    public void draw(Canvas canvas) {
        // The dark background is filled only at full opacity, so a faded track shows no solid
        // block.
        if (paint.getAlpha() == 255) {
            canvas.drawColor(Color.parseColor("#1b1b1b"));
        }
        int sampleWidth = frameCache.getThumbWidth();
        int hopX = (int) bounds.left;
        float maxRight = hopX + bounds.width();
        // Time covered by one cell; example: a thumbnail width of 100 px at a pxTimeScale of 250
        // with no converter is 400, times scale.
        long cellInterval = (long) (this.scale * pixToTime(sampleWidth));
        // 间隔为 0 时使用固定步长
        if (cellInterval == 0) {
            cellInterval = 100;
        }
        // Enough cells to span the track width, plus one for the partial cell at the end.
        int numFrames = (int) (track.getTrackWidth() / (double) sampleWidth) + 1;
        // Rounds startTime down to a multiple of the interval; example: interval 400 and startTime
        // 1000 give 800, so cells sit on a fixed time grid.
        long firstSampleTime = cellInterval * (startTime / cellInterval);
        float minVisible = track.getVisibleStart();
        float maxVisible = track.getVisibleEnd();
        String filePath = path;
        if (filePath != null && videoSource != null) {
            int marginCells = 3;
            List candidates = thumbnailCache.getFrames(filePath);
            Bitmap lastBitmap = null;
            for (int i = 0; i < numFrames; i++, hopX += sampleWidth) {
                // Only cells within three cell widths of the visible window are looked up and
                // drawn.
                if (hopX >= minVisible - marginCells * sampleWidth && hopX <= maxVisible + marginCells * sampleWidth) {
                    MediaPath.MediaType mediaType = videoSource.getMediaType();
                    long pos = firstSampleTime + i * cellInterval;
                    if (mediaType == MediaPath.MediaType.IMAGE) {
                        // An image has one frame, so every cell uses time 0.
                        pos = 0;
                    }
                    ResourceManager.CachedFrame cellFrame;
                    if (useSampling) {
                        cellFrame = findThumbnail(candidates, pos);
                    } else {
                        cellFrame = thumbnailCache.findFrame(filePath, pos);
                    }
                    // A cell with no usable bitmap repeats the previous cell's bitmap; cells
                    // before the first usable one stay empty.
                    if (cellFrame != null && cellFrame.bitmap != null && !cellFrame.bitmap.isRecycled()) {
                        lastBitmap = cellFrame.bitmap;
                    }
                    drawBitmapClipped(canvas, lastBitmap, hopX, sampleWidth, maxRight);
                }
            }
        }
    }

    /**
     * 绘制裁剪后的缩略图位图，支持处理右边界截断情况
     *
     * @param canvas    目标画布
     * @param bitmap    缩略图位图
     * @param x         绘制起始 x 坐标
     * @param bitmapW   缩略图宽度
     * @param maxRight  可绘制区域的右边界
     */
    protected void drawBitmapClipped(Canvas canvas, Bitmap bitmap, float x, float bitmapW, float maxRight) {

        if (bitmap != null) {
            // Locks the bitmap so the recycled check and the draw happen as one step.
            synchronized (bitmap) {

                // Centres the thumbnail on the track vertically; example: a thumbnail 60 high on a
                // track 40 high starts 10 above bounds.top.
                float top = bounds.top - (TrackStyle.getThumbHeight() - track.getTrackHeight()) / 2f;
                if (bitmap.isRecycled()) {
                    return;
                }
                if (x + bitmapW > maxRight) {
                    float renderW = maxRight - x;
                    // Example: x 950, width 100, maxRight 1000 draws only the left 50 source
                    // pixels; a cell starting at or past maxRight draws nothing.
                    if (0 < renderW && renderW <= bitmapW) {
                        srcRect.set(0, 0, (int) renderW, bitmap.getHeight());
                        destRect.set(x, top, x + renderW, top + bitmap.getHeight());
                        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
                    }
                } else {
                    // An unclipped cell is drawn at the bitmap's own size rather than scaled to
                    // bitmapW.
                    canvas.drawBitmap(bitmap, x, top, paint);
                }
            }
        }
    }

    protected long pixToTime(double pixConvert) {
        // Only MediaTrack2's converter is used here; any other converter falls back to the linear
        // formula.
        if (track.getTimePixConvert() instanceof MediaTrack2.TimePixConverter) {
            MediaTrack2.TimePixConverter converter = (MediaTrack2.TimePixConverter) track.getTimePixConvert();
            return converter.pixToTime(pixConvert);
        }
        return (long) ((pixConvert / track.getPxTimeScale()) * 1000);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLoadPaused(boolean loadPaused) {
        this.loadPaused = loadPaused;
    }

    public void drawThumbnails(Canvas canvas) {
        draw(canvas);
    }

    public void setUseSampling(boolean useSampling) {
        this.useSampling = useSampling;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * 获取/生成当前可见区域的缩略图列表
     * @return 当前可见区域内所有缩略图的缓存帧列表，媒体不存在或不在可见范围时返回 null
     */
    public synchronized List getThumbnails() {
        if (videoSource == null || videoSource.getMediaPath() == null) {
            return null;
        }
        if (!videoSource.getMediaPath().existLocal()) {
            return null;
        }
        List drawList = new ArrayList();

        if (!track.isVisible()) {
            return drawList;
        }

        if (path != null) {
            float minVisible = track.getVisibleStart();
            float maxVisible = track.getVisibleEnd();

            if (maxVisible < track.getLeftValue()) return null;
            if (minVisible > track.getRightValue()) return null;

            int sampleWidth = this.frameCache.getThumbWidth();
            int hopX = (int) bounds.left;
            long totalDurationUs = videoSource.getDuration();
            long sampleIntervalUs = (long) (this.scale * pixToTime(sampleWidth));
            if (sampleIntervalUs == 0) {
                return drawList;
            }
            // Unlike draw, the cell count here follows the media duration rather than the track
            // width.
            int numFrames = (int) (totalDurationUs / sampleIntervalUs) + 1;
            long firstSampleTime = sampleIntervalUs * (startTime / sampleIntervalUs);

            //添加待获取的缩略图
            for (int i = 0; i < numFrames; i++, hopX += sampleWidth) {
                long sampleTimeUs = firstSampleTime + i * sampleIntervalUs;
                int marginCells = 3;
                if (minVisible - marginCells * sampleWidth <= hopX && hopX <= maxVisible + marginCells * sampleWidth) {
                    MediaPath.MediaType mediaType = videoSource.getMediaType();
                    if (mediaType == MediaPath.MediaType.IMAGE) {
                        sampleTimeUs = 0;
                    }
                    ResourceManager.CachedFrame cachedFrame = thumbnailCache.findFrame(path, sampleTimeUs);

                    if (cachedFrame == null) {
                        // Integer division by 1000 comes first, then a float division by 5 and
                        // rounding; example: 12347000 gives 12347 / 5 = 2469.4, stored as 2469.
                        cachedFrame = new ResourceManager.CachedFrame(path, Math.round(sampleTimeUs / 1000L / 5f));
                        thumbnailCache.addFrame(cachedFrame);
                    }
                    drawList.add(cachedFrame);
                }
            }
            //生成bitmap
            ArrayList temp = new ArrayList(drawList);
            for (Object obj : temp) {
                ResourceManager.CachedFrame cachedFrame = (ResourceManager.CachedFrame) obj;
                Bitmap bitmap = cachedFrame.bitmap;
                // Setting loading before the request keeps later calls from requesting the same
                // frame twice; while loading is paused no new requests start.
                if (bitmap == null && !cachedFrame.loading && !loadPaused) {
                    //等待生成缩略图
                    cachedFrame.loading = true;
                    this.frameCache.requestFrame(videoSource, cachedFrame.position, source -> generateThumbnail(cachedFrame, source));
                } else if (bitmap != null && bitmap.isRecycled()) {
                    drawList.remove(cachedFrame);
                }
            }
        }
        return drawList;
    }
}
