package mobi.alriro.ffplayerlib.core;

/**
 * A timed part that can be moved, split at a time and cloned.
 */
public interface CloneableSplittable {

    long getStartTime();

    long getEndTime();

    long getDuration();

    boolean contains(long time);

    void move(long offset);

    /** Cuts this part at the time; returns the part after the cut, or null when nothing was cut. */
    CloneableSplittable splitByTime(long time);

    CloneableSplittable clone();

    default CloneableSplittable splitByTimeAsSplittable(long time) {
        return splitByTime(time);
    }

    default CloneableSplittable cloneAsSplittable() {
        return clone();
    }

    default CloneableSplittable splitByTime_2(long time) {
        return splitByTime(time);
    }

    default CloneableSplittable clone_2() {
        return clone();
    }

    /** Sets the length of a part that keeps one; parts whose length follows their times ignore it. */
    default void setLengthInTime(long lengthInTime) {
    }
}
