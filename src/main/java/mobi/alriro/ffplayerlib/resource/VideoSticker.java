package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

/**
 * A sticker placed on the timeline from startTime to endTime (ms).
 */
public class VideoSticker implements CloneableSplittable, Cloneable {

    protected long startTime;
    protected long endTime;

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
            return (VideoSticker) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
