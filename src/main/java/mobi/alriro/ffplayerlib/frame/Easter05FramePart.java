/*
 * A frame effect kind built without context or path; clones made by FramePart keep this class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "Easter05" frame effect.
 */
public class Easter05FramePart extends FramePart {

    public Easter05FramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
