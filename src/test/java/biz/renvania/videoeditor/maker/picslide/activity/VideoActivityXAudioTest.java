package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.onlinemusic.FindLocalMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.MusicManager;
import biz.renvania.videoeditor.maker.picslide.widgets.AudioOperateView;
import media.AudioMediaPart;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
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
        SelectMediaAdapter.videoManageSelect.clear();
        TestMedia media = new TestMedia(folder);
        for (int i = 0; i < 2; i++) {
            MediaPath picture = media.image(400, 400);
            ImageItemInfo info = new ImageItemInfo();
            info.setPath(picture.getPath());
            info.setType(1);
            SelectMediaAdapter.videoManageSelect.add(new MediaItemInfoHolder(info));
        }
        FindMusicActivity.musicRes = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivityX.class);
        controller = Robolectric.buildActivity(VideoActivityX.class, intent).setup().visible();
        editor = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static View find(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T child(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPickedTrackLandsAtThePlayheadAndItsBarFadesIt() throws Exception {
        editor.findViewById(R.id.advance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(editor.getPanelBox(), editor.getString(R.string.add_audio_local)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FindLocalMusicActivity.class.getName(), request.intent.getComponent().getClassName());

        MusicRes pick = ((MusicRes) MusicManager.getInstance().getRes(3)).clone();
        pick.setStartTime(1000);
        pick.setEndTime(3000);
        FindMusicActivity.musicRes = pick;
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        MaterialPart track = editor.getSelectedMaterial();
        assertTrue(track instanceof AudioMaterial);
        assertSame(editor.getProject().getRootMaterial(), track.getParent());
        assertEquals(editor.getPlayView().getPlayTime().getTimestamp(), track.getStartTime());
        assertEquals(2000, track.getDuration());
        AudioMediaPart media = (AudioMediaPart) track.getMediaPart();
        assertEquals(1000, media.getMediaStartTime());

        AudioOperateView bar = child(editor.getPanelBox(), AudioOperateView.class);
        assertNotNull(bar);
        find(bar, editor.getString(R.string.fade)).performClick();
        assertEquals(800, media.getFadeDuration());
    }
}
