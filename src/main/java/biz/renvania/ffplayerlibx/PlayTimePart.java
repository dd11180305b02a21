package biz.renvania.ffplayerlibx;

/**
 * A play time that follows its source time unchanged.
 */
public class PlayTimePart extends TimeWarp {

    public PlayTime getSourceTime() {
        return getSource();
    }

    public void setSourceTime(PlayTime sourceTime) {
        setPlayTime(sourceTime);
    }

    /**
     * The part that serves the given time: a single part serves every time itself.
     */
    public synchronized PlayTime getPartAt(long frameTime) {
        return this;
    }

    @Override
    public synchronized long getDuration() {
        PlayTime source = getSourceTime();
        return source != null ? source.getDuration() : super.getDuration();
    }
}
