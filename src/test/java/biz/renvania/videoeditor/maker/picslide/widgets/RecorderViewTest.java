/*
 * Robolectric tests drive RecorderView with a microphone whose reads each take 5 ms. Opening the
 * view asks for RECORD_AUDIO, and a tap without the grant toasts a failure and does not record.
 * Each take starts at the play time and ends after the recorded milliseconds: a 300 ms take is
 * refused, undo drops the last finished take, and OK hands the takes to the listener, including
 * one still recording. A second test shows that undo pressed during a take leaves that take alone.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import audio.RecordedAudioPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.videoeditor.maker.picslide.R;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

/** Voice recording: takes at the playhead, too short ones refused, undo, OK hands them over. */
@RunWith(RobolectricTestRunner.class)
public class RecorderViewTest {

    /**
     * Set before each test and cleared after, because the shadow's audio source is static.
     */
    @Before
    public void slowMicrophone() {
        // Robolectric's microphone answers at once; a real one blocks until samples come.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void clear() {
        // Restores the default source so later tests are not affected.
        ShadowAudioRecord.clearSource();
    }

    /**
     * One complete take: start, let the looper's clock run ms, stop, then drain posted work.
     */
    private static void take(View record, long ms) {
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takesAreRecordedAtThePlayheadUndoneRefusedWhenShortAndHandedOverOnOk() {
        FragmentActivityTemplate activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        RecorderView view = new RecorderView(activity);
        // Takes start at this play time of 2000 ms.
        view.setPlayer(new PlayTime().setTime(2000));
        List<RecordedAudioPart> done = new ArrayList<>();
        // The listener receives the list of takes, and all of them are kept for the asserts.
        view.setListener(done::addAll);
        activity.setContentView(view);
        View record = view.findViewById(R.id.recorder_btn);

        // Opening the panel asks for the microphone; refused, a tap reports a failed microphone.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Permission has not been granted yet, so this tap must not start recording.
        record.performClick();
        assertFalse(view.isRecording());
        assertEquals(activity.getString(R.string.microphone_opening_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        record.performClick();
        assertTrue(view.isRecording());
        // 1200 ms of recording gives a take from 2000 to 2000 + 1200 = 3200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isRecording());
        assertEquals(1, view.getRecorderAudioParts().size());
        RecordedAudioPart first = view.getRecorderAudioParts().get(0);
        assertEquals(2000, first.getStartTime());
        assertEquals(3200, first.getEndTime());
        assertNotNull(first.getMediaPart());

        // 300 ms is too short; the take is refused with a toast and the count stays 1.
        take(record, 300);
        assertEquals(activity.getString(R.string.recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.getRecorderAudioParts().size());

        // Undo removes the one finished take.
        view.findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, view.getRecorderAudioParts().size());

        // A take of 800 ms is started and not stopped.
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // OK ends the running take and hands it over, from 2000 to 2800, with its audio file on
        // disk.
        view.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.size());
        assertEquals(2000, done.get(0).getStartTime());
        assertEquals(2800, done.get(0).getEndTime());
        assertTrue(new File(done.get(0).getMediaPart().getMediaPath().getPath()).isFile());
    }

    @Test
    public void undoWhileRecordingKeepsTheRunningTake() {
        FragmentActivityTemplate activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecorderView view = new RecorderView(activity);
        // Here the play time is 1000 ms, so the 800 ms take below ends at 1800.
        view.setPlayer(new PlayTime().setTime(1000));
        activity.setContentView(view);
        View record = view.findViewById(R.id.recorder_btn);

        // The dimmed undo, tapped while a take runs, leaves that take alone.
        record.performClick();
        view.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getRecorderAudioParts().size());
        assertEquals(1800, view.getRecorderAudioParts().get(0).getEndTime());
    }
}
