package biz.renvania.materialtracks.tracks;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.track.render.TrackRenderer;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import util.DensityUtil;
import common.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨道基类
 */
public abstract class BaseTrack {

    protected boolean isSelect;//是否选中
    protected boolean isSelectButton;
    protected boolean isMove;
    protected boolean isMoveVertical;//是否可以上下垂直移动

    /**
     * When true, subclasses may draw a reduced form of the track.
     */
    protected boolean isSmall;

    protected float leftPadding;
    protected float rightPadding;
    /**
     * Pixels per second of media time; used only when no TimeConverter is set.
     */
    protected float pxTimeScale;
    //可见区域
    protected float visibleStart;
    protected float visibleEnd;
    protected boolean isVisible;

    /**
     * Set to 15 dp in the constructor and immediately converted to pixels for the current display
     * density.
     */
    protected int minTrackWidth;

    /**
     * Starts at 1 for every new track.
     */
    protected int level;
    protected long totalTime;
    protected double trackWidth;
    protected float trackHeight;

    protected MaterialPart part;//管理的素材片段

    /**
     * Pixel bounds on the timeline canvas; left/right follow the part's times after update(),
     * top/bottom are set through the vertical move methods.
     */
    protected RectF location;
    protected AnimRepeater animRepeater;
    private List<TrackRenderer> widgets;
    protected TimeConverter timePixConvert;

    public BaseTrack() {
        isMoveVertical = true;
        isSmall=false;
        minTrackWidth = 15;
        minTrackWidth = DensityUtil.dpToPx(AppContextHolder.context,minTrackWidth);
        level = 1;
        location = new RectF();
        widgets = new ArrayList<>();
    }

    protected void addTrackWidget(TrackRenderer widget) {
        widgets.add(widget);
    }

    public abstract void changeEndTime(long endTime);

    public abstract void changeStartTime(long startTime);

    public abstract void draw(Canvas canvas);

    public abstract boolean contains(BaseTrack baseTrack);

    public AnimRepeater getAnimRepeater() {
        return animRepeater;
    }

    public float getBottomValue() {
        return location.bottom;
    }

    /**
     * Cubic ease-out: t is normalised to currentTime/duration - 1, giving time2 at t = -1 and
     * time2 + distance at t = 0; e.g. halfway gives t = -0.5, so 0.875 of distance is added to
     * time2.
     */
    public double easeOut(double currentTime, double time2, double distance, double duration) {
        currentTime /= duration;
        currentTime--;

        return distance * (currentTime * currentTime * currentTime + 1) + time2;
    }

    public float getLeftPadding() {
        return leftPadding;
    }

    public float getLeftValue() {
        return location.left;
    }

    public abstract boolean isMove();

    public int getLevel() {
        return level;
    }

    public int getMinTrackWidth() {
        return minTrackWidth;
    }

    public abstract void movePart(float dx, float dy);

    public MaterialPart getPart() {
        return part;
    }

    public float getPxTimeScale() {
        return pxTimeScale;
    }

    public float getRightPadding() {
        return rightPadding;
    }

    public float getRightValue() {
        return location.right;
    }

    public TimeConverter getTimePixConvert() {
        return timePixConvert;
    }

    public float getTopValue() {
        return location.top;
    }

    public float getTrackHeight() {
        return trackHeight;
    }


    public double getTrackWidth() {
        return trackWidth;
    }

    public float getVisibleEnd() {
        return visibleEnd;
    }

    public float getVisibleStart() {
        return visibleStart;
    }

    public List<TrackRenderer> getWidgets() {
        return widgets;
    }

    public boolean isMoveVertical() {
        return isMoveVertical;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isSelectButton() {
        return isSelectButton;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Converts pixels to milliseconds, preferring the converter; e.g. with pxTimeScale 100 px/s, x
     * = 250 gives 2500 ms.
     */
    protected long pix2time(double x) {
        if (timePixConvert != null) {
            return timePixConvert.pix2time(x);
        }

        return (long) (x / pxTimeScale * 1000);
    }

    /**
     * Moves the whole rectangle left by dx, keeping its width unchanged.
     */
    public synchronized void postLeftMobile(float dx) {
        location.left -= dx;
        location.right -= dx;
    }

    public abstract void postLeftThumb(float dx);

    public synchronized void postRightMobile(float dx) {
        location.left += dx;
        location.right += dx;
    }

    public abstract void postRightThumb(float dx);

    public synchronized void postTopMobile(float dy) {
        location.top -= dy;
        location.bottom -= dy;
    }

    public synchronized void postBottomMobile(float dy) {
        location.top += dy;
        location.bottom += dy;
    }

    /**
     * Each argument is a delta added to the matching edge, not an absolute coordinate, so edges
     * can move by different amounts.
     */
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        location.left += left;
        location.right += right;
        location.top += top;
        location.bottom += bottom;
    }

    protected void removeTrackWidget(TrackRenderer widget) {
        widgets.remove(widget);
    }

    public abstract boolean selectLeftThumb(float x, float y);

    public abstract boolean selectRightThumb(float x, float y);

    public boolean selectTrackPart(float x, float y) {
        return location.contains(x, y);
    }

    public abstract void setAlpha(int alpha);

    public void setAnimRepeater(AnimRepeater animRepeater) {
        this.animRepeater = animRepeater;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Sets only the horizontal edges; top and bottom keep their values.
     */
    public synchronized void setLocation(float startValue, float endValue) {
        this.location.left = startValue;
        this.location.right = endValue;
    }

    public void setMove(boolean move) {
        isMove = move;
    }

    public void setMoveVertical(boolean moveVertical) {
        isMoveVertical = moveVertical;
    }

    public void setPart(MaterialPart part) {
        this.part = part;
    }

    public void setPxTimeScale(float pxTimeScale) {
        this.pxTimeScale = pxTimeScale;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSelectButton(boolean selectButton) {
        isSelectButton = selectButton;
    }

    public void setSmall(boolean small) {
        isSmall = small;
    }

    public void setTimePixConvert(TimeConverter timePixConvert) {
        this.timePixConvert = timePixConvert;
    }

    public abstract void setTopMobile(float top);

    /**
     * Visible when the left edge lies in (start, end], the right edge lies in (start, end], or the
     * track spans the whole range; e.g. range 100..500 with a track at 50..600 is visible only
     * through the third test.
     */
    public void setVisibleRange(float visibleStart, float visibleEnd) {
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
        float l = getLeftValue();
        float r = getRightValue();
        if ((visibleStart < l && l <= visibleEnd)
                || (visibleStart < r && r <= visibleEnd)
                || ((l <= visibleStart && visibleEnd < r))) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    /**
     * Inverse of pix2time: 2500 ms at 100 px/s gives 250 px.
     */
    protected double time2pix(double timeMillis) {
        if (timePixConvert != null) {
            return timePixConvert.time2pix(timeMillis);
        }
        return timeMillis / 1000.0 * pxTimeScale;
    }

    /**
     * Does nothing when no part is attached; otherwise rewrites left/right from the part's times
     * and recomputes totalTime and trackWidth, leaving top and bottom untouched.
     */
    public void update() {
        if (part != null) {
            float startPixel = (float) this.time2pix(part.getStartTime());
            float endPixel = (float) this.time2pix(part.getEndTime());
            location.left = startPixel;
            location.right = endPixel;
            totalTime = part.getEndTime() - part.getStartTime();
            trackWidth = this.location.width();
        }
    }

    /**
     * Callbacks for thumb drags: the offset variants report an applied drag, the limit variants
     * report a drag refused because the track would become too short or inverted.
     */
    public interface ThumbListener {
        void onLeftThumbLimit();

        void onRightThumbLimit();

        void onLeftThumb(float offset);

        void onRightThumb(float offset);
    }


    public interface TimeConverter {
        double time2pix(double timeMillis/*时间ms*/);

        long pix2time(double pix/*匹配像素*/);
    }

    /**
     * Hook into the hosting view so tracks can schedule frame work on the main thread and request
     * redraws.
     */
    public interface AnimRepeater {
        void runInMainAndRepaint(Runnable runnable);

        void invalidate();

        void thumbnailUpdate();
    }


}
