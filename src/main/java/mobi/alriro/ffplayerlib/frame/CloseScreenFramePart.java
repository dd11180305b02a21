/*
 * A frame effect kind with no context or path; FramePart keeps its time range and view size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "CloseScreen" frame effect.
 */
public class CloseScreenFramePart extends FramePart {

    public CloseScreenFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
