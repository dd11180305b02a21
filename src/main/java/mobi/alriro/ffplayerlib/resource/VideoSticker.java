package mobi.alriro.ffplayerlib.resource;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

/**
 * A sticker placed on the timeline from startTime to endTime (ms). Where it stands is kept as
 * key frames (StickerShowState, sorted by time); the border shows while it is selected, and the
 * touch type says what a drag on it does.
 */
public class VideoSticker implements CloneableSplittable, Cloneable {

    protected long startTime;
    protected long endTime;
    protected int width;
    protected int height;
    protected int canvasWidth;
    protected int canvasHeight;
    protected boolean showBorder;
    protected TouchType touchType = TouchType.MOVE;
    protected List<StickerShowState> stickerLocations = new ArrayList<>();
    protected StickerShowState nowSelectKeyframe;

    /** What a drag on the selected sticker does; any type but these moves it. */
    public enum TouchType {
        MOVE, ROTATE, EDIT, SIZE, ANGLE
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public TouchType getTouchType() {
        return touchType;
    }

    /** Each kind of sticker draws itself; the plain sticker has nothing to draw. */
    public void draw(Canvas canvas, long time) {
    }

    public void drawBorder(Canvas canvas, long time) {
    }

    /** Frees what the sticker holds for drawing. */
    public void release() {
    }

    /** Selects the key frame that sits at the time (within 100 ms), or none. */
    public void updateNowKeyframe(long time) {
        nowSelectKeyframe = null;
        for (StickerShowState state : stickerLocations) {
            if (Math.abs(state.time - time) <= 100) {
                nowSelectKeyframe = state;
            }
        }
    }

    public StickerShowState getNowSelectKeyframe() {
        return nowSelectKeyframe;
    }

    /** The key frame in force at the time: the last one at or before it, else the first; null when there is none. */
    public StickerShowState getPreviousStickerLocation(long time) {
        StickerShowState found = null;
        for (StickerShowState state : stickerLocations) {
            if (state.time <= time || found == null) {
                found = state;
            }
        }
        return found;
    }

    public StickerShowState getLastStickerLocation() {
        return stickerLocations.isEmpty() ? null : stickerLocations.get(stickerLocations.size() - 1);
    }

    /** Whether the view point (x, y) falls on the sticker as it stands at the time. */
    public boolean contains(float x, float y, long time) {
        StickerShowState state = getPreviousStickerLocation(time);
        Matrix inverse = new Matrix();
        if (state == null || state.matrix == null || !state.matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getDuration() {
        return endTime - startTime;
    }

    @Override
    public boolean contains(long time) {
        return time >= startTime && time <= endTime;
    }

    @Override
    public void move(long offset) {
        startTime += offset;
        endTime += offset;
    }

    /**
     * Ends this sticker at time and returns a copy that goes on from there, or null when time is
     * not inside it.
     */
    @Override
    public CloneableSplittable splitByTime(long time) {
        if (time <= startTime || time >= endTime) {
            return null;
        }
        VideoSticker after = clone();
        after.startTime = time;
        endTime = time;
        return after;
    }

    @Override
    public VideoSticker clone() {
        try {
            VideoSticker copy = (VideoSticker) super.clone();
            copy.stickerLocations = new ArrayList<>();
            for (StickerShowState state : stickerLocations) {
                copy.stickerLocations.add(new StickerShowState(state.time, new Matrix(state.matrix)));
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
