// Stand-in for the player's decode window of a video source, which is not served: the span of
// play time the decoder was last asked to fill. Nothing decodes here, so it stays empty.
package source;

public class FrameTimeline {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
