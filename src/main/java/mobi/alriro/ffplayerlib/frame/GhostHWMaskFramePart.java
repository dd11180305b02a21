/*
 * A frame effect kind built without context or path; splitting yields another part of this class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "GhostHWMask" frame effect.
 */
public class GhostHWMaskFramePart extends FramePart {

    public GhostHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
