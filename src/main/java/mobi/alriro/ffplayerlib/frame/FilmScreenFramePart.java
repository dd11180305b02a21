/*
 * A frame effect kind with no context or asset path; FramePart holds its times and size.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * The "FilmScreen" frame effect.
 */
public class FilmScreenFramePart extends FramePart {

    public FilmScreenFramePart(int density, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(density, startTime, endTime, viewWidth, viewHeight);
    }
}
