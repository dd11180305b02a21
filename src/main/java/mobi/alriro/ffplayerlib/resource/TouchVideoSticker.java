package mobi.alriro.ffplayerlib.resource;

/**
 * A sticker the user moves along a path by touch while the video plays. Touching past its end
 * stretches it, which the timeline then shows.
 */
public class TouchVideoSticker extends VideoSticker {

    private boolean changeEndTime;

    /**
     * Whether a touch has moved the end time since the timeline last laid the sticker out.
     */
    public boolean isChangeEndTime() {
        return changeEndTime;
    }

    public void setChangeEndTime(boolean changeEndTime) {
        this.changeEndTime = changeEndTime;
    }
}
