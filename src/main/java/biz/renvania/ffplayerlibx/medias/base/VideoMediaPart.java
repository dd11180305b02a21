package biz.renvania.ffplayerlibx.medias.base;

import media.VideoMediaControl;

/**
 * A video file as a frame source. Its timing is locked while it is not placed on the timeline.
 */
public class VideoMediaPart extends VideoSource implements VideoMediaControl {

    private boolean timingLocked = true;

    public VideoMediaPart(MediaPath mediaPath) {
        super(mediaPath);
    }

    @Override
    public void setTimingLocked(boolean timingLocked) {
        this.timingLocked = timingLocked;
    }

    /** The short side of the frame, the figure export resolutions are named by. */
    @Override
    public float getResolution() {
        return Math.min(getVideoWidth(), getVideoHeight());
    }
}
