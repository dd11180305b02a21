package biz.renvania.ffplayerlibx.medias.base;

import gl.texture.GlRendererBase;
import media.VideoMediaControl;
import source.FrameTimeline;
import videofilter.AlphaFilter;

/**
 * A video file as a frame source. Its timing is locked while it is not placed on the timeline.
 */
public class VideoMediaPart extends VideoSource implements VideoMediaControl {

    private boolean timingLocked = true;
    // The decoder and the GL texture that show the frames are the player's; none is set here.
    private GlRendererBase renderer;
    private AlphaFilter alphaFilter;
    private final FrameTimeline timeline = new FrameTimeline();

    public VideoMediaPart(MediaPath mediaPath) {
        super(mediaPath);
    }

    @Override
    public void setTimingLocked(boolean timingLocked) {
        this.timingLocked = timingLocked;
    }

    public GlRendererBase getRenderer() {
        return renderer;
    }

    public AlphaFilter getAlphaFilter() {
        return alphaFilter;
    }

    /** The span of play time the decoder was last asked for. */
    public FrameTimeline getTimeline() {
        return timeline;
    }

    public boolean isFinished() {
        return false;
    }

    public boolean isSeeking() {
        return false;
    }

    /** The time between two frames in milliseconds, 0 when the frame rate is not known. */
    public float getFrameInterval() {
        float frameRate = getFrameRate();
        return frameRate > 0 ? 1000f / frameRate : 0;
    }

    /** The short side of the frame, the figure export resolutions are named by. */
    @Override
    public float getResolution() {
        return Math.min(getVideoWidth(), getVideoHeight());
    }
}
