/*
 * A frame effect kind with no asset path; FramePart keeps its time range and view size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "Easter03" frame effect.
 */
public class Easter03FramePart extends FramePart {

    public Easter03FramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
