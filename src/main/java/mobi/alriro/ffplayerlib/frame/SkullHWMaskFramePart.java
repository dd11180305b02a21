/*
 * A frame effect kind with no asset path; FramePart keeps its time range and view size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "SkullHWMask" frame effect.
 */
public class SkullHWMaskFramePart extends FramePart {

    public SkullHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
