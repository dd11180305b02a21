/*
 * A frame effect kind built without context or path; cloning and splitting in FramePart keep this
 * class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "BatHWMask" frame effect.
 */
public class BatHWMaskFramePart extends FramePart {

    public BatHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
