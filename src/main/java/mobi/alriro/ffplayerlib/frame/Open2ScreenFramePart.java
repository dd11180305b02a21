/*
 * A frame effect kind built without context or path; clones made by FramePart keep this class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "Open2Screen" frame effect.
 */
public class Open2ScreenFramePart extends FramePart {

    public Open2ScreenFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
