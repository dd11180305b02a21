package media;

/**
 * Control over a video source on the timeline.
 */
public interface VideoMediaControl {

    /** Locks or frees the source's timing; a clip placed on the video layer is freed. */
    void setTimingLocked(boolean timingLocked);

    /** The short side of the video frame. */
    float getResolution();
}
