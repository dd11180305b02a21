package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PhotoTimeAdjustView extends FrameLayout {
    private SimpleDateFormat timeFormat;

    private long duration = 2000;
    private boolean selected = false;
    private boolean changed = false;

    private TextView minLabel;
    private TextView maxLabel;


    private static float MIN_DURATION = 0.5f;
    private static float MAX_DURATION = 15f;
    private float minDuration = MIN_DURATION;
    private float maxDuration = MAX_DURATION;

    private SeekBar seekBar;
    private View selectToggle;

    public PhotoTimeAdjustView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_time_view, this, true);
        // An empty click listener makes the view clickable, so taps on its background stop here.
        setOnClickListener(v -> {
        });
        seekBar = findViewById(R.id.seek_bar);
        minLabel = findViewById(R.id.min_label);
        maxLabel = findViewById(R.id.max_label);

        setTextface(R.id.minDur_label);
        setTextface(R.id.maxDur_label);

        minLabel.setTypeface(PicSlideApplication.TextFont);
        maxLabel.setTypeface(PicSlideApplication.TextFont);
        selectToggle = findViewById(R.id.select_bg);

        selectToggle.setOnClickListener(v -> {
            // changed is set on every toggle, including one that restores the previous state.
            selected = !selected;
            if (selected) {
                selectToggle.setSelected(true);
            } else {
                selectToggle.setSelected(false);
            }
            changed = true;
        });


        // The GMT zone keeps the local time-zone offset out of the result. Example: 2000 ms
        // formats as "02.0".
        timeFormat = new SimpleDateFormat("ss.S");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    private void setTextface(int id) {
        TextView tv = findViewById(id);
        tv.setTypeface(PicSlideApplication.TextFont);
    }
}
