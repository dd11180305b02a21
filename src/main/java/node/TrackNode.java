package node;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * One row of a TrackLayoutManager, linked to the rows before and after it. Each subclass gives the
 * row's height and which tracks it accepts. A row that loses its last track leaves the chain,
 * unless it is the first row.
 */
public abstract class TrackNode {

    protected float height;
    protected final List<BaseTrack> tracks = new ArrayList<>();

    private float top;
    private TrackNode next;
    private TrackNode prev;
    private BaseTrack movingTrack;

    public abstract boolean accepts(BaseTrack track);

    public abstract TrackNode newInstance();

    public void setTop(float top) {
        this.top = top;
    }

    public float getTop() {
        return top;
    }

    public float getHeight() {
        return height;
    }

    public TrackNode getNext() {
        return next;
    }

    public TrackNode getPrev() {
        return prev;
    }

    /**
     * Centres each track in the row. The track being moved keeps the place the finger gives it.
     */
    public synchronized void layoutTracks(BaseTrack moving) {
        for (BaseTrack track : tracks) {
            if (track == moving || track == movingTrack) {
                continue;
            }
            track.setTopMobile(top + (height - track.getTrackHeight()) / 2.0f);
        }
    }

    public boolean isInRange(float y) {
        return y >= top && y < top + height;
    }

    public synchronized boolean canPlace(BaseTrack track) {
        return accepts(track);
    }

    public synchronized boolean hasTrack(BaseTrack track) {
        return tracks.contains(track);
    }

    public synchronized void addTrack(BaseTrack track) {
        if (!tracks.contains(track)) {
            tracks.add(track);
        }
    }

    /**
     * Removes the track; an emptied row other than the first is unlinked.
     */
    public synchronized void removeTrack(BaseTrack track) {
        tracks.remove(track);
        if (tracks.isEmpty() && prev != null) {
            prev.next = next;
            if (next != null) {
                next.prev = prev;
            }
            prev = null;
            next = null;
        }
    }

    public synchronized List<BaseTrack> getTracks() {
        return new ArrayList<>(tracks);
    }

    /**
     * Links a new row of the same kind after this one, holding the track.
     */
    public synchronized void appendNode(BaseTrack track) {
        TrackNode node = newInstance();
        node.prev = this;
        node.next = next;
        if (next != null) {
            next.prev = node;
        }
        next = node;
        node.addTrack(track);
    }

    /**
     * Takes the track out of the row and returns the track before it (null when it was first), so
     * that insertNear can put another track in its place.
     */
    public synchronized BaseTrack findNeighbor(BaseTrack track) {
        int index = tracks.indexOf(track);
        if (index < 0) {
            return null;
        }
        tracks.remove(index);
        return index > 0 ? tracks.get(index - 1) : null;
    }

    /**
     * Puts the track right after the neighbour, or first when there is none.
     */
    public synchronized void insertNear(BaseTrack neighbor, BaseTrack track) {
        tracks.remove(track);
        int index = neighbor == null ? -1 : tracks.indexOf(neighbor);
        tracks.add(index + 1, track);
    }

    /**
     * The tracks of this row that overlap the given one in time.
     */
    public synchronized List<BaseTrack> getTracksUnder(BaseTrack track) {
        List<BaseTrack> under = new ArrayList<>();
        for (BaseTrack t : tracks) {
            if (t != track && t.getLeftValue() < track.getRightValue() && track.getLeftValue() < t.getRightValue()) {
                under.add(t);
            }
        }
        return under;
    }

    public void setMovingTrack(BaseTrack movingTrack) {
        this.movingTrack = movingTrack;
    }
}
