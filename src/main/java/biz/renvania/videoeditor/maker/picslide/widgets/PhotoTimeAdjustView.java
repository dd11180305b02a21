/*
 * Lets the user set how long a photo stays on screen with a seek bar. bind copies the part's
 * duration into the bar and labels and installs a listener that updates the duration and the
 * current-length label while dragging, then writes the length when the drag ends. The select
 * toggle decides whether the length goes to the bound part only or to every image part on the
 * project's video layer, and a MATERIAL_CHANGE event follows. bind must run before the first drag
 * ends, since applyDuration uses the project and part it stores.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PhotoTimeAdjustView extends FrameLayout {
    private SimpleDateFormat timeFormat;

    /**
     * Current length in ms, 2000 until bind reads the part.
     */
    private long duration = 2000;
    private boolean selected = false;
    private boolean changed = false;

    private TextView minLabel;
    private TextView maxLabel;


    /**
     * Bounds in seconds.
     */
    private static float MIN_DURATION = 0.5f;
    private static float MAX_DURATION = 15f;
    private float minDuration = MIN_DURATION;
    private float maxDuration = MAX_DURATION;

    private SeekBar seekBar;
    private View selectToggle;

    private MyProjectX project;
    private MaterialPart part;

    public PhotoTimeAdjustView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_time_view, this, true);
        // The empty listener consumes taps on the panel.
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

        // Toggling only flips the flag; nothing is applied until the next drag ends.
        selectToggle.setOnClickListener(v -> {
            selected = !selected;
            if (selected) {
                selectToggle.setSelected(true);
            } else {
                selectToggle.setSelected(false);
            }
            changed = true;
        });


        // Formats a millisecond count as seconds and milliseconds, in GMT so no zone offset is
        // added: 2000 gives "02.0" and 3200 gives "03.200".
        timeFormat = new SimpleDateFormat("ss.S");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * The bar runs from minDuration to maxDuration in tenths of a second: progress p gives
     * 500 + 100 * p ms, so 15 gives 2000. The length is applied when the drag ends, to this photo
     * or, with the toggle selected, to every photo on the video layer.
     */
    public void bind(MyProjectX project, MaterialPart part) {
        this.project = project;
        this.part = part;
        duration = part.getDuration();
        // Example: 3200 ms gives (3200 - 500) / 100 = 27; the SeekBar clamps values outside its
        // range.
        seekBar.setProgress(Math.round((duration - minDuration * 1000) / 100f));
        minLabel.setText(timeFormat.format(duration));
        maxLabel.setText(timeFormat.format((long) (maxDuration * 1000)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 27 gives 500 + 2700 = 3200 ms.
                duration = (long) (minDuration * 1000) + progress * 100L;
                minLabel.setText(timeFormat.format(duration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyDuration();
            }
        });
    }

    private void applyDuration() {
        if (selected) {
            BaseMaterial layer = project.getVideoLayer();
            // Only children whose main material has an image media part change; start times stay,
            // and each end becomes start plus duration, e.g. 4000 + 3200 = 7200.
            for (int i = 0; i < layer.getChildSize(); i++) {
                MaterialPart child = layer.getChild(i);
                MaterialPart main = child.getMainMaterial();
                if (main.getMediaPart() != null && main.getMediaPart().getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
                    child.setEndTime(child.getStartTime() + duration);
                }
            }
        } else {
            part.setEndTime(part.getStartTime() + duration);
        }
        changed = true;
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private void setTextface(int id) {
        TextView tv = findViewById(id);
        tv.setTypeface(PicSlideApplication.TextFont);
    }
}
