/*
 * Shows a titled opacity bar with a slider and a value label, both inflated from a layout in
 * another package's resources and styled with the app's shared font. Both constructors run the
 * same setup, which only looks up and stores the seek bar and label.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.R;

/**
 * Bottom bar with a single alpha slider.
 */
public class OpacityAdjustView extends FrameLayout {
    private TextView label;
    private SeekBar seekBar;

    public OpacityAdjustView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OpacityAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout, ids and strings come from the com.fentalix.onlinemusic R class, not this app's own.
        inflater.inflate(R.layout.view_opacity_adjust_layout, this, true);

        // Registering the empty handler makes the root clickable, so taps on the bar are consumed
        // and don't reach views behind it.
        setOnClickListener(view -> onEmptyClick(view));

        seekBar = findViewById(R.id.seek_bar);

        ((TextView) findViewById(R.id.tv_opacity_value)).setTypeface(PicSlideApplication.TextFont);
        // This is the same view whose typeface was set on the line above.
        label = findViewById(R.id.tv_opacity_value);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.opacity);
        title.setTypeface(PicSlideApplication.TextFont);
    }

    private static void onEmptyClick(View view) {
    }
}
