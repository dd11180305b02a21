package mobi.alriro.ffplayerlib.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A transition between two clips of the old engine: how long it runs (ms) and the icons the clip
 * list shows for it.
 */
public abstract class DecodeFormat {

    public abstract long getDuration();

    public abstract Bitmap getIcon(Context context);

    public abstract Bitmap getSelectedIcon(Context context);
}
