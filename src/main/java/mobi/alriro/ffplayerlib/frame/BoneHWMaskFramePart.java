/*
 * A frame effect kind with no asset path; FramePart holds its time range and view size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "BoneHWMask" frame effect.
 */
public class BoneHWMaskFramePart extends FramePart {

    public BoneHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
