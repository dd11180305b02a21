package mobi.alriro.ffplayerlib.resource;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker the user moves along a path by touch while the video plays. Touching past its end
 * stretches it, which the timeline then shows.
 * The path is the sticker centre recorded at times (ms); the key frames hold its scale and
 * rotation. A touch that records a path closes with a TouchScaleState key frame, which a later
 * drag may not move.
 */
public class TouchVideoSticker extends VideoSticker {

    private boolean changeEndTime;
    private boolean enableKeyframe;
    private boolean preview;
    private boolean remindCantMove;
    private final List<TouchPoint> touchPoints = new ArrayList<>();
    /** Index in touchPoints where the touch being recorded began. */
    private int touchStart;

    /** A key frame set by a recorded touch at its head or end. */
    public static class TouchScaleState extends StickerShowState {

        public TouchScaleState(long time, Matrix matrix) {
            super(time, matrix);
        }
    }

    private static class TouchPoint {
        final float x;
        final float y;
        final long time;

        TouchPoint(float x, float y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }

    /**
     * Whether a touch has moved the end time since the timeline last laid the sticker out.
     */
    public boolean isChangeEndTime() {
        return changeEndTime;
    }

    public void setChangeEndTime(boolean changeEndTime) {
        this.changeEndTime = changeEndTime;
    }

    public boolean isEnableKeyframe() {
        return enableKeyframe;
    }

    public void setEnableKeyframe(boolean enableKeyframe) {
        this.enableKeyframe = enableKeyframe;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }

    /** Shows that the selected key frame can't be moved, until cancelled. */
    public void remindCantMoveSticker() {
        remindCantMove = true;
    }

    public void cancelRemindCantMoveSticker() {
        remindCantMove = false;
    }

    public boolean isRemindCantMove() {
        return remindCantMove;
    }

    /** After a touch the drag goes back to moving the sticker. */
    public void restTouchType() {
        touchType = TouchType.MOVE;
    }

    /** Adds a key frame at the time, replacing one already there, keeping them in time order. */
    public void addStickerLocat(long time, Matrix matrix) {
        addStickerLocation(new StickerShowState(time, matrix));
    }

    private void addStickerLocation(StickerShowState state) {
        int i = 0;
        while (i < stickerLocations.size() && stickerLocations.get(i).time < state.time) {
            i++;
        }
        if (i < stickerLocations.size() && stickerLocations.get(i).time == state.time) {
            stickerLocations.set(i, state);
        } else {
            stickerLocations.add(i, state);
        }
    }

    public void delStickerLocation(StickerShowState state) {
        stickerLocations.remove(state);
    }

    /** The key frame within range ms before or after the time, the nearest one; null when none. */
    public StickerShowState getNowStickerLocation(long time, int range) {
        StickerShowState nearest = null;
        for (StickerShowState state : stickerLocations) {
            long gap = Math.abs(state.time - time);
            if (gap <= range && (nearest == null || gap < Math.abs(nearest.time - time))) {
                nearest = state;
            }
        }
        return nearest;
    }

    /** Records the sticker centre (view coordinates) at the time of a touch path. */
    public void addTouchPoint(float x, float y, long time) {
        while (touchPoints.size() > touchStart && touchPoints.get(touchPoints.size() - 1).time > time) {
            touchPoints.remove(touchPoints.size() - 1);
        }
        touchPoints.add(new TouchPoint(x, y, time));
    }

    /** Closes a recorded touch with its scale and rotation at the end, and at the head when given. */
    public void addTouchHeadOrEnd(long time, Matrix matrix, TouchScaleState head) {
        if (head != null) {
            addStickerLocation(head);
        }
        addStickerLocation(new TouchScaleState(time, matrix));
    }

    public void finishATouch() {
        touchStart = touchPoints.size();
    }

    /** The recorded centre at the time: the last point at or before it; null before the path. */
    public PointF getPointLocation(long time) {
        TouchPoint found = null;
        for (TouchPoint point : touchPoints) {
            if (point.time <= time) {
                found = point;
            }
        }
        return found == null ? null : new PointF(found.x, found.y);
    }

    /** A copy of the scale and rotation in force at the time, for a gesture to change. */
    public Matrix getScaleAndRotateMat(long time) {
        StickerShowState state = getPreviousStickerLocation(time);
        return state == null || state.matrix == null ? new Matrix() : new Matrix(state.matrix);
    }

    /** The matrix the sticker is drawn with: its key frame, moved so its centre follows the path. */
    public Matrix getShowMatrix(long time) {
        Matrix matrix = getScaleAndRotateMat(time);
        PointF point = getPointLocation(time);
        if (point != null) {
            float[] center = {getWidth() / 2f, getHeight() / 2f};
            matrix.mapPoints(center);
            matrix.postTranslate(point.x - center[0], point.y - center[1]);
        }
        return matrix;
    }
}
