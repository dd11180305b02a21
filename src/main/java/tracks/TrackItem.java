package tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

/**
 * One part drawn as a bar on the multi-track timeline. Left and right are timeline pixels set by
 * the view from the part's times; top and height are set by the row that holds the track.
 */
public class TrackItem {

    protected CloneableSplittable part;
    protected float left, right, top, height;
    protected float zoom;
    protected long startTime, endTime;
    protected boolean selected, dragging, locked, fixedPosition;
    // Visible window in timeline pixels; tracks outside it are not drawn.
    protected float visibleBegin = -Float.MAX_VALUE, visibleEnd = Float.MAX_VALUE;
    // Width of the grab area at each edge of a selected track.
    protected float edgeWidth = 30;
    protected Paint paint = new Paint();
    protected RectF rect = new RectF();

    public TrackItem(CloneableSplittable part) {
        this.part = part;
        if (part != null) {
            startTime = part.getStartTime();
            endTime = part.getEndTime();
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /** The part this track shows; getData and getPart are the same value. */
    public CloneableSplittable getData() {
        return part;
    }

    public CloneableSplittable getPart() {
        return part;
    }

    public void setBounds(float left, float right) {
        this.left = left;
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getLeftPosition() {
        return getLeft();
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** Moves the left edge by dx px; it never passes the right edge. */
    public void adjustLeft(float dx) {
        left = Math.min(left + dx, right);
    }

    /** Moves the right edge by dx px; it never passes the left edge. */
    public void adjustRight(float dx) {
        right = Math.max(right + dx, left);
    }

    public void move(float dx, float dy) {
        left += dx;
        right += dx;
        top += dy;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** Takes the times again from the part, which may have been moved or cut. */
    public void refresh() {
        if (part != null) {
            startTime = part.getStartTime();
            endTime = part.getEndTime();
        }
    }

    public void refreshPosition() {
        refresh();
    }

    public void updateLayout() {
        refresh();
    }

    public void setVisibleRange(float begin, float end) {
        visibleBegin = begin;
        visibleEnd = end;
    }

    public boolean hitTest(float x, float y) {
        return x >= left && x <= right && y >= top && y <= top + height;
    }

    public boolean hitLeftEdge(float x, float y) {
        return selected && y >= top && y <= top + height && Math.abs(x - left) <= edgeWidth;
    }

    public boolean hitRightEdge(float x, float y) {
        return selected && y >= top && y <= top + height && Math.abs(x - right) <= edgeWidth;
    }

    public void draw(Canvas canvas) {
        if (right < visibleBegin || left > visibleEnd) {
            return;
        }
        paint.setColor(selected ? Color.WHITE : dragging ? Color.LTGRAY : Color.parseColor("#C981DF"));
        rect.set(left, top, right, top + height);
        canvas.drawRect(rect, paint);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFixedPosition() {
        return fixedPosition;
    }
}
