package biz.renvania.ffplayerlibx.medias.base;

/**
 * A source of video frames.
 */
public class VideoSource extends MediaSource {

    public VideoSource(MediaPath mediaPath) {
        super(mediaPath);
    }

    public int getVideoWidth() {
        return getWidth();
    }

    public int getVideoHeight() {
        return getHeight();
    }

    /** Frames per second, 0 when the file does not tell. */
    public float getFrameRate() {
        long duration = getDuration();
        return duration > 0 ? getFrameCount() * 1000f / duration : 0;
    }
}
