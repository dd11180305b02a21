/*
 * A frame effect kind with no context or asset path; FramePart holds its time range and size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "SpiderMoveHWMask" frame effect.
 */
public class SpiderMoveHWMaskFramePart extends FramePart {

    public SpiderMoveHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
