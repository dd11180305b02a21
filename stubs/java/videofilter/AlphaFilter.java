// Stand-in for the player's video alpha filter (videofilter.AlphaFilter), which is not served: the
// opacity a video source's frames are drawn with, 0..255. It keeps the value and draws nothing.
package videofilter;

public class AlphaFilter {

    private int alpha = 255;

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
