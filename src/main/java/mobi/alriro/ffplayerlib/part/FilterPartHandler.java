/*
 * Holds a video project's filter parts, the filter and filter part currently in effect, touch
 * scale factors and a canvas height. It also holds a listener with an onChangeFilter callback.
 * createFilterPart picks a part class from the filter type: bulge and swirl types get their own
 * classes, and spotlight gets an AnimatedFilterPart with duration 200. VIDEO_BIG1, VIDEO_BIG2,
 * VIDEO_INVERT, INVERT_FLASH and LIGHTNING become TimedFilterParts with a fixed list of key
 * frames, and other types become a plain FilterPart. destroy releases the animated parts in the
 * list.
 */
package mobi.alriro.ffplayerlib.part;

import android.content.Context;

import java.util.List;

import mobi.alriro.ffplayerlib.core.AnimatedFilterPart;
import mobi.alriro.ffplayerlib.core.TimedFilterPart;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

import effectparts.BulgeFilterPart;
import effectparts.SwirlFilterPart;

public class FilterPartHandler {
    private float canvasHeight;
    private Context context;
    private FilterHandlerListener filterHandlerListener;
    private List<FilterPart> filterParts;
    /**
     * Starts as NOFILTER until setFilterType is called.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private GPUImageFilter nowFilter;
    private FilterPart nowFilterPart;
    /**
     * Records the latest time passed to playTime.
     */
    private long nowPlayTime;
    private VideoProject videoProject;
    /**
     * Both scale factors start at 1.0 until their setters are called.
     */
    private float xScaleTouchFilter = 1.0f;
    private float yScaleTouchFilter = 1.0f;

    public FilterPartHandler(VideoProject videoProject, Context context) {
        throw null;
    }

    public FilterPart changeFilterPart(FilterPart filterPart) {
        if (filterPart != null) {
            throw null;
        }
        return null;
    }

    public FilterPart createFilterPart(GPUFilterType type, long startTime, long endTime) {
        // Each timed branch adds its key frames in a fixed order, so reordering the calls changes
        // the sequence. For example, VIDEO_BIG1 adds four frames: itself, NOFILTER, VIDEO_BIG1_1
        // and NOFILTER.
        if (type == GPUFilterType.VIDEO_BIG1) {
            TimedFilterPart timedFilterPart = new TimedFilterPart(type, startTime, endTime);
            timedFilterPart.addKeyFrame(GPUFilterType.VIDEO_BIG1, 120);
            timedFilterPart.addKeyFrame(GPUFilterType.NOFILTER, 50);
            timedFilterPart.addKeyFrame(GPUFilterType.VIDEO_BIG1_1, 120);
            timedFilterPart.addKeyFrame(GPUFilterType.NOFILTER, 400);
        } else if (type == GPUFilterType.VIDEO_BIG2) {
            TimedFilterPart timedFilterPart2 = new TimedFilterPart(type, startTime, endTime);
            timedFilterPart2.addKeyFrame(type, 180);
            timedFilterPart2.addKeyFrame(GPUFilterType.NOFILTER, 300);
        } else if (type == GPUFilterType.VIDEO_INVERT) {
            TimedFilterPart timedFilterPart3 = new TimedFilterPart(type, startTime, endTime);
            timedFilterPart3.addKeyFrame(type, 120);
            timedFilterPart3.addKeyFrame(GPUFilterType.NOFILTER, 120);
        } else if (type == GPUFilterType.SPOTLIGHT) {
            new AnimatedFilterPart(type, startTime, endTime, null).setDuration(200);
        } else if (type == GPUFilterType.INVERT_FLASH) {
            TimedFilterPart timedFilterPart4 = new TimedFilterPart(type, startTime, endTime);
            timedFilterPart4.addKeyFrame(type, 120);
            timedFilterPart4.addKeyFrame(GPUFilterType.NOFILTER, 100);
        } else if (type == GPUFilterType.LIGHTNING) {
            // LIGHTNING adds thirteen key frames, interleaving the base type with LIGHTNING_1,
            // LIGHTNING_2 and LIGHTNING_3.
            TimedFilterPart timedFilterPart5 = new TimedFilterPart(type, startTime, endTime);
            timedFilterPart5.addKeyFrame(type, 1000);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_2, 30);
            timedFilterPart5.addKeyFrame(type, 100);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_2, 30);
            timedFilterPart5.addKeyFrame(type, 600);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_1, 30);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_2, 30);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_3, 30);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_1, 60);
            timedFilterPart5.addKeyFrame(type, 700);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_3, 30);
            timedFilterPart5.addKeyFrame(GPUFilterType.LIGHTNING_2, 30);
            timedFilterPart5.addKeyFrame(type, 100);
        } else if (type == GPUFilterType.VIDEO_BULGE) {
            new BulgeFilterPart(type, startTime, endTime);
        } else if (type == GPUFilterType.VIDEO_SWIRL) {
            new SwirlFilterPart(type, startTime, endTime);
        } else {
            new FilterPart(type, startTime, endTime);
        }
        throw null;
    }

    public void destroy() {
        // Only AnimatedFilterPart instances have release called; other parts in the list are
        // skipped.
        for (FilterPart filterPart : this.filterParts) {
            if (filterPart instanceof AnimatedFilterPart) {
                ((AnimatedFilterPart) filterPart).release();
            }
        }
    }

    public GPUImageFilter getNowFilter() {
        return this.nowFilter;
    }

    public FilterPart getNowFilterPart() {
        return this.nowFilterPart;
    }

    public void playTime(long playTime) {
        this.nowPlayTime = playTime;
        throw null;
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setFilterHandlerListener(FilterHandlerListener listener) {
        this.filterHandlerListener = listener;
    }

    public void setFilterType(GPUFilterType type) {
        this.filterType = type;
    }

    public void setxScaleTouchFilter(float xScale) {
        this.xScaleTouchFilter = xScale;
    }

    public void setyScaleTouchFilter(float yScale) {
        this.yScaleTouchFilter = yScale;
    }

    /**
     * The callback registered through setFilterHandlerListener receives a GPUImageFilter through
     * onChangeFilter.
     */
    public interface FilterHandlerListener {
        void onChangeFilter(GPUImageFilter filter);
    }
}
