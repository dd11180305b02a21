package mobi.alriro.ffplayerlib.core;

/**
 * A video in a media list or among the saved works: its length, file size and whether it is
 * checked for a batch action.
 */
public class VideoItemInfo extends MediaItemInfo {

    private boolean video;
    private long duration;
    private long size;
    private boolean checked;

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The file size in bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
