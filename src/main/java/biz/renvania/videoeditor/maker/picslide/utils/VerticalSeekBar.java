package biz.renvania.videoeditor.maker.picslide.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar stood upright: inside a VerticalSeekBarWrapper the wrapper rotates it by its angle.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private int rotationAngle = 90;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 放在VerticalSeekBarWrapper里时由它旋转
    public boolean useViewRotation() {
        return getParent() instanceof VerticalSeekBarWrapper;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }
}
