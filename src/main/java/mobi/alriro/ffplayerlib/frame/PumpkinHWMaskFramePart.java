/*
 * A frame effect kind built without context or path; a clone or split half stays this same class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "PumpkinHWMask" frame effect.
 */
public class PumpkinHWMaskFramePart extends FramePart {

    public PumpkinHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
