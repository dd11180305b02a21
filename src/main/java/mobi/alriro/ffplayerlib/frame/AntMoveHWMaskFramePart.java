/*
 * A frame effect kind with no context or asset path; FramePart keeps its times and size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "AntMoveHWMask" frame effect.
 */
public class AntMoveHWMaskFramePart extends FramePart {

    public AntMoveHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
