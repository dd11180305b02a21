package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

/**
 * A frame effect drawn over the video from a start to an end time, into a view of a size; the
 * kind of effect is the subclass, the asset it draws (if any) the path. How each kind draws is the
 * renderer's; its time range, path and size are kept here.
 */
public abstract class FramePart implements CloneableSplittable, Cloneable {

    protected final int density;
    protected final Context context;
    protected final int viewWidth;
    protected final int viewHeight;
    private long startTime;
    private long endTime;
    private String path;

    protected FramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        this(density, null, null, startTime, endTime, viewWidth, viewHeight);
    }

    protected FramePart(int density, Context context, String path, long startTime, long endTime,
                        int viewWidth, int viewHeight) {
        this.density = density;
        this.context = context;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /** Draws the effect as it is at the time. */
    public void draw(Canvas canvas, long time) {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public long getDuration() {
        return endTime - startTime;
    }

    @Override
    public boolean contains(long time) {
        return startTime <= time && time <= endTime;
    }

    @Override
    public void move(long offset) {
        startTime += offset;
        endTime += offset;
    }

    /** Cuts at the time: this part ends there and the returned one starts just after. */
    @Override
    public FramePart splitByTime(long time) {
        if (!contains(time)) {
            return null;
        }
        FramePart after = clone();
        after.startTime = time + 1;
        endTime = time;
        return after;
    }

    @Override
    public FramePart clone() {
        try {
            return (FramePart) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
