/*
 * A voice-over panel that records takes from the microphone at the player's current time and hands
 * the list of takes to a listener. A tap on the record button starts a take with startRecording,
 * and the next tap ends it with stopRecording. Each take gets a fresh AudioRecorder that is
 * released when the take ends, and RecorderFileCallback later attaches the written file to the
 * newest take. recorderStatus comes from a background probe and is rechecked on taps, and the
 * music stream is muted during a take and toggled back afterwards. setPlayer must be called before
 * the first take, because the start time is read from the player.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.MicProbe;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.videoeditor.maker.picslide.utils.PermissionsHelper;
import biz.renvania.videoeditor.maker.picslide.view.VoiceLineView;

import com.fentalix.giphy.R;

import recorder.AudioRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import audio.RecordedAudioPart;

public class RecorderView extends FrameLayout {

    private PlayTime player;
    /**
     * Takes in the order they were recorded. The last entry is the take in progress or the most
     * recent one.
     */
    private List parts;
    private ImageView recordButton;
    private VoiceLineView voiceLine;
    private View undoButton;
    private TextView timeText;
    private AudioRecorder recorder;
    Handler handler = new Handler();
    private boolean recording = false;
    private boolean ready = false;
    /**
     * Takes shorter than this many milliseconds are thrown away by stopRecording.
     */
    private double minDuration = 500.0d;
    /**
     * Milliseconds since the take began, updated by timeTask and fixed when the take stops.
     */
    private double duration = 0.0d;
    /**
     * Music-stream volume read when a take starts. muteSystemVolume uses it to restore the level
     * on older platforms.
     */
    private int savedVolume = 0;
    /**
     * -2 means the microphone has not been probed yet, and -1 means opening it failed. Other
     * values come from MicProbe.
     */
    int recorderStatus = -2;
    /** elapsedRealtime when the current take started. */
    private long recordStartTime;
    private RecorderListener listener;
    private PermissionsHelper permissions;

    /** Shows the length of the take while recording. */
    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            // Reschedules itself every 100 ms until recording turns false or stopRecording removes
            // it. For 65432 ms, seconds is 65 and the text reads 01:05.4 (minutes, seconds and
            // tenths).
            duration = SystemClock.elapsedRealtime() - recordStartTime;
            long seconds = (long) duration / 1000;
            timeText.setText(String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, ((long) duration % 1000) / 100));
            if (recorder != null) {
                // Scales the recorder's level by 32767, the largest 16-bit sample value, into 0 to
                // 100. A level of 16384 shows as about 50.
                voiceLine.setVolume(recorder.getVolume() * 100 / 32767);
            }
            handler.postDelayed(this, 100);
        }
    };

    /**
     * onRecorderFinished gets the takes, oldest first, when OK is pressed.
     */
    public interface RecorderListener {
        void onRecorderFinished(List<RecordedAudioPart> parts);
    }

    public RecorderView(Context context) {
        super(context);
        initViews();
    }

    public RecorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns the current music-stream volume, the value that savedVolume and restoreVolumeIfMuted
     * test against zero.
     */
    private int getSystemVolume() {
        return ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Acts as a toggle, not a plain mute. On API 23 and later it flips the music stream's mute
     * state. Before that it sets the volume to 0 if it is above 0, or back to savedVolume if it is
     * already 0. startRecording calls it only when the volume is above 0, and restoreVolumeIfMuted
     * only when it is 0, which undoes the first call. Errors from the audio service are printed
     * and ignored.
     */
    private void muteSystemVolume() {
        AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                manager.adjustSuggestedStreamVolume(101, AudioManager.STREAM_MUSIC, 0);
            } else {
                int volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume > 0) {
                    manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 4);
                } else {
                    manager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_recorder, this, true);

        recordButton = (ImageView) findViewById(R.id.recorder_btn);
        voiceLine = findViewById(R.id.voiceLine);
        undoButton = findViewById(R.id.btn_cancel);
        timeText = findViewById(R.id.recording_time_tx);
        voiceLine.setVisibility(GONE);

        // A tap outside the content while idle triggers the undo button, so it drops the newest
        // take.
        setOnClickListener(v -> {
            if (!recording) {
                findViewById(R.id.btn_cancel).performClick();
            }
        });

        // Making the content clickable keeps taps inside it from reaching the outer listener
        // above.
        findViewById(R.id.content).setOnClickListener(vv -> {
            // no-op: content click does nothing
        });

        parts = new ArrayList();

        // A take still running is stopped first. The takes are handed over after the file
        // callbacks the stop posts, so every take has its sound attached by then.
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (recording) {
                stopRecording();
            }
            handler.post(() -> {
                if (listener != null) {
                    listener.onRecorderFinished(new ArrayList<>(getRecorderAudioParts()));
                }
            });
        });

        // Undo works only between takes and removes just the newest one. The button is dimmed
        // after each removal even when older takes remain, but the alpha does not block further
        // taps.
        undoButton.setOnClickListener(v -> {
            if (!recording && parts != null && parts.size() > 0) {
                RecordedAudioPart part = (RecordedAudioPart) parts.get(parts.size() - 1);
                parts.remove(part);
                undoButton.setAlpha(0.3f);
            }
        });
        undoButton.setAlpha(0.3f);

        recordButton.setOnClickListener(v -> {
            // The selected state flips on every tap, including taps that stop at the microphone
            // check below.
            recordButton.setSelected(!recordButton.isSelected());

            // The probe is repeated while the status is unknown or failed, so a later tap can pick
            // up a microphone that has become available. A refused permission counts as failed.
            if (!permissions.hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                recorderStatus = -1;
            } else if (recorderStatus == -2 || recorderStatus == -1) {
                recorderStatus = MicProbe.getRecordState();
            }
            if (recorderStatus == -1) {
                Toast.makeText(getContext(), getResources().getString(R.string.microphone_opening_failed), 0).show();
                return;
            }
            // A recorder is made for the first take after each stop, since stopRecording releases
            // and clears it.
            if (recorder == null) {
                recorder = new AudioRecorder();
                recorder.setRecordListener(new RecorderFileCallback(this));
            }
            // A tap starts a take, the next tap ends it.
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        });

        // The microphone permission is asked when the panel opens, before the first take.
        permissions = PermissionsHelper.create((Activity) getContext());
        permissions.requestPermissions(Manifest.permission.RECORD_AUDIO);

        // recorderStatus is still -2 at this point, so the probe runs on a new thread.
        if (recorderStatus == -2 || recorderStatus == -1) {
            new Thread(() -> this.initRecorderStatus()).start();
        }
    }

    /**
     * Probes the microphone after a 100 ms pause, off the main thread, then posts
     * RecorderCheckTask to the handler.
     */
    private void initRecorderStatus() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recorderStatus = MicProbe.getRecordState();
        handler.post(new RecorderCheckTask(this));
    }

    /**
     * Starts a take at the playhead. Its sound goes to a new file under filesDir/record, and the
     * music stream is muted while it runs.
     */
    private void startRecording() {
        // The file name carries the current time in milliseconds, so each take gets its own file.
        File dir = new File(getContext().getFilesDir(), "record");
        recorder.createDefaultAudio(new File(dir, "record_" + System.currentTimeMillis() + ".wav").getPath());
        RecordedAudioPart part = new RecordedAudioPart();
        // Start and end both sit at the playhead. stopRecording later moves the end by the
        // measured length.
        long start = getPlayNowTime();
        part.setStartTime(start);
        part.setEndTime(start);
        parts.add(part);
        // The volume is saved before muting so the toggle can restore it later. A stream already
        // at 0 is left alone.
        savedVolume = getSystemVolume();
        if (savedVolume > 0) {
            muteSystemVolume();
        }
        recorder.startRecord();
        recording = true;
        duration = 0;
        recordStartTime = SystemClock.elapsedRealtime();
        // OK stays hidden for the length of the take, and stopRecording shows it again.
        findViewById(R.id.btn_ok).setVisibility(GONE);
        undoButton.setAlpha(0.3f);
        recordButton.setImageResource(R.drawable.icon_recording);
        voiceLine.setVisibility(VISIBLE);
        voiceLine.run();
        handler.post(timeTask);
    }

    /**
     * Returns the newest take, or null when the list is empty.
     */
    public RecordedAudioPart getNowRecorderAudioPart() {
        if (parts.size() > 0) {
            return (RecordedAudioPart) parts.get(parts.size() - 1);
        }
        return null;
    }

    public long getPlayNowTime() {
        return player.getPlayTime();
    }

    public List<RecordedAudioPart> getRecorderAudioParts() {
        return parts;
    }

    public void removePart(RecordedAudioPart part) {
        if (parts != null) {
            parts.remove(part);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Does nothing when no recorder exists, for example when no take was started. Otherwise it
     * measures the length from the start time, shows OK and undo, and toggles the music volume
     * back 20 ms later.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        duration = SystemClock.elapsedRealtime() - recordStartTime;
        handler.removeCallbacks(timeTask);
        findViewById(R.id.btn_ok).setVisibility(VISIBLE);
        undoButton.setVisibility(VISIBLE);
        undoButton.setAlpha(1.0f);
        timeText.setText(R.string.done_the_action_title);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecorderView.this.restoreVolumeIfMuted();
            }
        }, 20);
        // A take under 500 ms is removed and its recording cancelled. For a 320 ms take, the toast
        // is shown and the list shrinks by one.
        if (duration < minDuration) {
            Toast.makeText(getContext(), getResources().getString(R.string.recording_time_is_too_short), 0).show();
            if (getNowRecorderAudioPart() != null) {
                removePart(getNowRecorderAudioPart());
            }
            // With no take left there is nothing to confirm or undo.
            if (getNowRecorderAudioPart() == null) {
                findViewById(R.id.btn_ok).setVisibility(GONE);
                undoButton.setAlpha(0.3f);
            }
            recorder.cancel();
        } else {
            RecordedAudioPart part = getNowRecorderAudioPart();
            // The end time is the start plus the measured length, so a take started at playhead
            // 4000 that ran 2500 ms ends at 6500.
            part.setEndTime(part.getStartTime() + (long) duration);
            recorder.stopRecord();
        }
        recorder.release();
        recorder = null;
        recording = false;
        recordButton.setImageResource(R.drawable.icon_record);
        voiceLine.pause();
        voiceLine.setVisibility(GONE);
    }

    /**
     * Cancels and frees any recorder and stops the timer without changing the list of takes. It
     * can be called whether or not a take is running.
     */
    public void releaseRecorder() {
        restoreVolumeIfMuted();
        if (recorder != null) {
            recorder.pauseRecord();
            recorder.cancel();
            recorder.stopRecord();
            recorder.release();
            recorder = null;
        }
        recording = false;
        handler.removeCallbacks(timeTask);
    }

    /**
     * Undoes the mute from startRecording by toggling again, but only when the stream is at 0.
     */
    public void restoreVolumeIfMuted() {
        if (getSystemVolume() == 0) {
            muteSystemVolume();
        }
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before a take starts, because getPlayNowTime reads it.
     */
    public void setPlayer(PlayTime player) {
        this.player = player;
    }
}
