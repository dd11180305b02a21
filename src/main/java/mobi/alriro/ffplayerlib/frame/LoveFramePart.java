package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * The "Love" frame effect, drawn from the animated image at its path.
 */
public class LoveFramePart extends FramePart {

    public LoveFramePart(int density, Context context, String path, long startTime, long endTime,
                         int viewWidth, int viewHeight) {
        super(density, context, path, startTime, endTime, viewWidth, viewHeight);
    }
}
