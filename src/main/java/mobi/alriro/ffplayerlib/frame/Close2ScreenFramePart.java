/*
 * A frame effect kind built without context or path; a clone or split half stays this same class.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "Close2Screen" frame effect.
 */
public class Close2ScreenFramePart extends FramePart {

    public Close2ScreenFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
