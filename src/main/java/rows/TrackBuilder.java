package rows;

import java.util.ArrayList;
import java.util.List;

import tracks.TrackItem;

/**
 * Lays the tracks of one list out in a row band of the multi-track view. The band starts at top;
 * the row linked as next starts where this one ends. A collapsed row is half as tall.
 */
public class TrackBuilder {

    protected final List tracks;
    protected float rowHeight;
    protected float top;
    protected boolean expanded = true;
    protected TrackBuilder next;

    public TrackBuilder(List tracks) {
        this.tracks = tracks;
    }

    public void setRowHeight(float rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getTop() {
        return top;
    }

    public void linkNext(TrackBuilder next) {
        this.next = next;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    /** Rows of tracks this builder shows; an empty list takes no room. */
    protected int getRowCount() {
        return tracks.isEmpty() ? 0 : 1;
    }

    protected float getTrackHeight() {
        return expanded ? rowHeight : rowHeight / 2f;
    }

    public float getHeight() {
        return getRowCount() * getTrackHeight();
    }

    public boolean containsY(float y) {
        return y >= top && y < top + getHeight();
    }

    public void onTrackChanged(TrackItem track) {
        refresh();
    }

    /** Places every track in the band and moves the next row below it. */
    public void refresh() {
        for (Object o : new ArrayList(tracks)) {
            TrackItem t = (TrackItem) o;
            t.setTop(top);
            t.setHeight(getTrackHeight());
        }
        if (next != null) {
            next.setTop(top + getHeight());
        }
    }
}
