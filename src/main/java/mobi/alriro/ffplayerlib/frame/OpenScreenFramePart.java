/*
 * A frame effect kind with no context or asset path; FramePart holds its times and size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "OpenScreen" frame effect.
 */
public class OpenScreenFramePart extends FramePart {

    public OpenScreenFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
