/*
 * A frame effect kind built without context or path; splitting yields another part of this class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "Easter02" frame effect.
 */
public class Easter02FramePart extends FramePart {

    public Easter02FramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
