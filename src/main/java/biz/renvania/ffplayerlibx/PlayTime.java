package biz.renvania.ffplayerlibx;

/**
 * A point on the timeline in milliseconds, with the clock that produced it and the state of the
 * player at that moment.
 */
public class PlayTime {

    /** The clock a time comes from: video frames or audio samples. */
    public enum PlayTimeType {FRAME, AUDIO}

    private long time;
    private PlayTimeType type = PlayTimeType.FRAME;
    private boolean playing;
    private boolean exporting;
    private boolean visible = true;
    private boolean cropRequired;

    /**
     * The time in milliseconds. The other time getters read this one, so a subclass that maps the
     * time maps all of them.
     */
    public long getDuration() {
        return time;
    }

    public long getTime() {
        return getDuration();
    }

    public long getTimestamp() {
        return getDuration();
    }

    public long getPlayTime() {
        return getDuration();
    }

    public long getCurrentTime() {
        return getDuration();
    }

    public PlayTime setTime(long time) {
        this.time = time;
        return this;
    }

    public PlayTime setTimestamp(long time) {
        return setTime(time);
    }

    public PlayTime setMillis(long time) {
        return setTime(time);
    }

    public PlayTimeType getType() {
        return type;
    }

    public PlayTimeType getTimeType() {
        return getType();
    }

    public void setType(PlayTimeType type) {
        this.type = type;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isExporting() {
        return exporting;
    }

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCropRequired() {
        return cropRequired;
    }

    @Override
    public String toString() {
        return "PlayTime{" + getDuration() + " " + getType() + "}";
    }
}
