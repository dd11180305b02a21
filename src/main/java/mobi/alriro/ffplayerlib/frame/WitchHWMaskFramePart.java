/*
 * A frame effect kind built without context or path; clones made by FramePart keep this class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "WitchHWMask" frame effect.
 */
public class WitchHWMaskFramePart extends FramePart {

    public WitchHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
