package mobi.alriro.ffplayerlib.resource;

import android.graphics.Matrix;

/**
 * Where a sticker stands at a time on the timeline (ms): the matrix that maps the sticker's own
 * rectangle into the view. A sticker keeps one per key frame.
 */
public class StickerShowState {

    public long time;
    public Matrix matrix;

    public StickerShowState(long time, Matrix matrix) {
        this.time = time;
        this.matrix = matrix;
    }
}
