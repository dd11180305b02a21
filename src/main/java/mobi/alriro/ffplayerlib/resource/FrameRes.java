package mobi.alriro.ffplayerlib.resource;

/**
 * A screen frame drawn over the video; framePath names the frame the renderer draws.
 */
public class FrameRes extends OnlineRes {

    private String framePath;

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }
}
