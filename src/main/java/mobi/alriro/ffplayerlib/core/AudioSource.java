package mobi.alriro.ffplayerlib.core;

/**
 * The old engine's decoded sound source behind an AudioPart. Times are in ms, fades in seconds.
 * Each decoder backend extends it.
 */
public abstract class AudioSource {

    /** Length of the whole source in ms. */
    public abstract long getSourceDuration();

    /** Length of one decoded sample block in ms. */
    public abstract double getSampleDuration();

    public abstract String getPath();

    public abstract String getName();

    public abstract String getAuthor();

    /** Moves the decoder to the source time; true when it moved. */
    public abstract boolean seekSource(long sourceTime);

    public abstract void setSpeed(float speed);

    public abstract void setVolume(float volume);

    /** Fades in for duration seconds from the source time start (seconds). */
    public abstract void fadeIn(float start, float duration);

    /** Fades out for duration seconds up to the source time end (seconds). */
    public abstract void fadeOut(float end, float duration);

    /** True when speed, volume or fades changed since the filters were last configured. */
    public abstract boolean checkStatusChanges();

    public abstract void configureFilters();

    /** A new source over the same file, for a cloned part. */
    public abstract AudioSource copy();

    public abstract AudioPlayer getPlayer();

    /** The player that sounds the source. */
    public interface AudioPlayer {
        void setPosition(long position);
    }
}
