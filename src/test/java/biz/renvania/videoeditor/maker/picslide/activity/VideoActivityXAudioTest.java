/*
 * Opens the editor on two test media, goes through the bottom menu to the local music picker,
 * answers its result with a prepared track, and checks where the track lands and what its bar's
 * fade button does. The pick is handed over through the static FindMusicActivity.musicRes, not
 * through a result intent, so open clears it before each test and the test sets it before
 * delivering RESULT_OK. Each step that posts work is followed by a main-looper idle, for 400 ms of
 * clock time where delayed work follows.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static biz.renvania.ffplayerlibx.testing.EditorTests.child;
import static biz.renvania.ffplayerlibx.testing.EditorTests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentalix.onlinemusic.FindLocalMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.MusicManager;
import biz.renvania.videoeditor.maker.picslide.widgets.AudioOperateView;
import media.AudioMediaPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;

/** Music in the editor: the bottom menu's Music bar, a picked track, and the track's own bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoActivityXAudioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VideoActivityX> controller;
    private VideoActivityX editor;

    @Before
    public void open() throws Exception {
        // Static state outlives a single test in the same process; clearing it keeps an earlier
        // pick from being taken up when the editor opens.
        FindMusicActivity.musicRes = null;
        controller = EditorTests.openEditor(new TestMedia(folder), 2);
        editor = controller.get();
        // Lets whatever the editor posted within 400 ms of clock time run before any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @After
    public void close() {
        // Tears the editor down through pause, stop and destroy so each test starts from a fresh
        // activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPickedTrackLandsAtThePlayheadAndItsBarFadesIt() throws Exception {
        editor.findViewById(R.id.advance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(editor.getPanelBox(), editor.getString(R.string.add_audio_local)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FindLocalMusicActivity.class.getName(), request.intent.getComponent().getClassName());

        // The resource is cloned before its times are set, so the object edited is not the
        // manager's own entry at index 3.
        MusicRes pick = ((MusicRes) MusicManager.getInstance().getRes(3)).clone();
        // Start 1000 and end 3000 trim the track: its length should be 3000 - 1000 = 2000 and its
        // media should start 1000 into the file.
        pick.setStartTime(1000);
        pick.setEndTime(3000);
        FindMusicActivity.musicRes = pick;
        // No data intent is returned, so the editor has to take the track from musicRes.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Adding the track is expected to select it, so the selected material is the new track.
        MaterialPart track = editor.getSelectedMaterial();
        assertTrue(track instanceof AudioMaterial);
        assertSame(editor.getProject().getRootMaterial(), track.getParent());
        assertEquals(editor.getPlayView().getPlayTime().getTimestamp(), track.getStartTime());
        assertEquals(2000, track.getDuration());
        AudioMediaPart media = (AudioMediaPart) track.getMediaPart();
        assertEquals(1000, media.getMediaStartTime());

        AudioOperateView bar = child(editor.getPanelBox(), AudioOperateView.class);
        assertNotNull(bar);
        // The fade button is found by its label inside the AudioOperateView; one click is expected
        // to give the media part an 800 ms fade.
        find(bar, editor.getString(R.string.fade)).performClick();
        assertEquals(800, media.getFadeDuration());
    }
}
