/*
 * A frame effect kind with no asset path; FramePart keeps its time range and view size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "HWMask" frame effect.
 */
public class HWMaskFramePart extends FramePart {

    public HWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
