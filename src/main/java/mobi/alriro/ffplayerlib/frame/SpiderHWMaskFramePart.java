/*
 * A frame effect kind built without context or path; splitting yields another part of this class,
 * too.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "SpiderHWMask" frame effect.
 */
public class SpiderHWMaskFramePart extends FramePart {

    public SpiderHWMaskFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
