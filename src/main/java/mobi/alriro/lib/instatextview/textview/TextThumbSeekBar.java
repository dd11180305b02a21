package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that also tells where its thumb is, so a label can ride above it.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {

    public interface OnIndicatorSeekBarChangeListener {
        /**
         * @param offset the thumb's left edge in pixels from the bar's left edge
         */
        void onProgressChanged(SeekBar seekBar, int progress, float offset);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public TextThumbSeekBar(Context context) {
        super(context);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnIndicatorSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, getThumbOffsetX());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Where the thumb sits: the track's share of progress / max, plus the left padding.
     */
    public float getThumbOffsetX() {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getMax() <= 0) {
            return getPaddingLeft();
        }
        return getPaddingLeft() + track * (float) getProgress() / getMax();
    }
}
