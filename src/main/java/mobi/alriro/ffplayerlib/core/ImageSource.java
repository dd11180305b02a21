package mobi.alriro.ffplayerlib.core;

/**
 * The old engine's frame source behind a VideoPart: a decoded video, or a photo shown as frames.
 * Times are in ms of the source.
 */
public abstract class ImageSource {

    public abstract int getMaxFrameIndex();

    /** Moves to the frame at the source time; true when it moved. */
    public abstract boolean seekToTime(long time);

    /** Moves the sound to the source time; true when it moved. */
    public abstract boolean seekToAudioTime(long time);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();
}
