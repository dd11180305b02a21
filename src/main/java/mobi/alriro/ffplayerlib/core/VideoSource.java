package mobi.alriro.ffplayerlib.core;

/**
 * A frame source decoded from a video file.
 */
public abstract class VideoSource extends ImageSource {
}
