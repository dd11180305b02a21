package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * The "Gif" frame effect, drawn from the animated image at its path.
 */
public class GifFramePart extends FramePart {

    public GifFramePart(int density, Context context, String path, long startTime, long endTime,
                         int viewWidth, int viewHeight) {
        super(density, context, path, startTime, endTime, viewWidth, viewHeight);
    }
}
