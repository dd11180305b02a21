/*
 * Volume panel for one audio part: a seek bar whose progress is the volume times 100, with a text
 * label echoing that number. bindVolume loads the part's current volume, then attaches a listener
 * that reports every progress change to the VolumeChangeListener. When a drag ends, the listener
 * writes the volume to the part and asks the project to save a draft. Taps outside the inner menu
 * act as a tap on the ok button, which AudioOperateView wires to close the panel.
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

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.R;

import media.AudioMediaPart;

/**
 * 音量调节View
 */
public class AudioVolumeAdjustView extends FrameLayout {

    private SeekBar volumeSeekBar;
    private TextView volumeText;
    // 音量
    private float volume;
    /**
     * Set by any progress change after bindVolume, including setSeekBarProgress, since fromUser is
     * not checked.
     */
    private boolean userChanged = false;
    private VolumeChangeListener volumeListener;
    /*false 代表单个变换 true 代表所有变通*/
    private boolean applyToAll = false;

    public boolean isChanged() {
        return userChanged;
    }

    public AudioVolumeAdjustView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AudioVolumeAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(2131558799, this, true);

        setOnClickListener(this::onRootClick);

        // The empty handler makes the menu consume its own taps, so they don't reach the root's
        // close-on-tap handler.
        findViewById(R.id.menu_view).setOnClickListener(AudioVolumeAdjustView::ignoreClick);
        volumeSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        ((TextView) findViewById(R.id.volume_text)).setTypeface(PicSlideApplication.TextFont);
        volumeText = (TextView) findViewById(R.id.volume_text);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(2131887110);
        titleTxt.setTypeface(PicSlideApplication.TextFont);

    }

    private void onRootClick(View v) {
        // Reuses whatever listener the ok button has, so an outside tap closes the panel the same
        // way.
        findViewById(R.id.ok_img).performClick();
    }

    private static void ignoreClick(View view) {

    }

    private void updateVolumeText() {
        if (volumeSeekBar != null) {
            volumeText.setText(String.valueOf(volumeSeekBar.getProgress()));
        }
    }

    public void bindVolume(MyProjectX project,
                           AudioMediaPart audio) {
        if (audio == null) {
            return;
        }
        // A muted part shows 0 whatever its stored volume; otherwise a volume of 0.756 becomes
        // round(75.6) = 76.
        if (audio.isMuted()) {
            volumeSeekBar.setProgress(0);
        } else {
            volumeSeekBar.setProgress(Math.round(audio.getVolume() * 100));
        }
        // The listener is attached after the initial setProgress, so loading the value neither
        // notifies volumeListener nor marks the panel changed.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both callbacks fire on each change; progress 45 gives a volume of 0.45.
                volume = (float) seekBar.getProgress() / 100.0f;
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(volume);
                    volumeListener.onVolumeFinished(volume);
                }
                updateVolumeText();
                userChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag writes to the model; intermediate changes go only to
                // volumeListener.
                volume = (float) seekBar.getProgress() / 100.0f;
                if (applyToAll) {
                    BaseMaterial videoLayer = project.getVideoLayer();
                    for (int i = 0; i < videoLayer.getChildSize(); i++) {
                        MaterialPart part = videoLayer.getChild(i);
                        AudioMediaPart audioFromMaterial = project.getAudioFromMaterial(part);
                        if (audioFromMaterial == null) {
                            continue;
                        }
                        audioFromMaterial.setVolume(volume);
                    }
                } else {
                    audio.setVolume(volume);
                    // A muted part shows 0; a volume set on it is meant to be heard.
                    audio.setMuted(false);
                }
                // Saves a draft once per drag, after the volume is written.
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);

            }
        });
        // Fills the label here because the initial setProgress ran before the listener that
        // normally updates it.
        updateVolumeText();
    }

    public void setSeekBarProgress(int progress) {
        volumeSeekBar.setProgress(progress);
    }

    public void setVolumeListener(VolumeChangeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public interface VolumeChangeListener {

        void onVolumeChanged(float volume);

        void onVolumeFinished(float volume);
    }
}
