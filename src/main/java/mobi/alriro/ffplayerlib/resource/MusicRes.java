package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBRes;

/**
 * A piece of music or a sound effect, bundled in assets or on the device, with the part of it
 * to use (startTime to endTime, in ms).
 */
public class MusicRes extends WBRes implements Cloneable {

    private String musicName;
    private String musicAuthor;
    private String musicAssetsPath;
    private String musicNativePath;
    private long musicTotalTime;
    private String musicTotalTimeMMSS;
    private long startTime;
    private long endTime;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public String getMusicAssetsPath() {
        return musicAssetsPath;
    }

    public void setMusicAssetsPath(String musicAssetsPath) {
        this.musicAssetsPath = musicAssetsPath;
    }

    public void setMusicNativePath(String musicNativePath) {
        this.musicNativePath = musicNativePath;
    }

    public String getMusicNativePath() {
        return musicNativePath;
    }

    /**
     * The length in ms.
     */
    public long getMusicTotalTime() {
        return musicTotalTime;
    }

    public void setMusicTotalTime(long musicTotalTime) {
        this.musicTotalTime = musicTotalTime;
    }

    /**
     * The length already formatted as mm:ss, or null when only the ms length is known.
     */
    public String getMusicTotalTimeMMSS() {
        return musicTotalTimeMMSS;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        return (MusicRes) super.clone();
    }
}
