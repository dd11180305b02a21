/*
 * Robolectric tests drive the add-audio bar, bound to a project that holds one material built from
 * a 10000 ms test video and to a play time at 4000 ms, through its four ways of adding sound. The
 * online and local music buttons start picker activities for a result, a picked MusicRes becomes
 * an AudioMaterial, a tapped sound effect becomes an EffectAudioPart, and a finished recording
 * becomes a RecordedAudioPart. setUp builds the activity, the project, the bar and the two
 * FrameLayouts the bar fills with its recorder and effects panels. It also collects every part the
 * bar reports through onSelectPart.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static biz.renvania.ffplayerlibx.testing.EditorTests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.FindLocalMusicActivity;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.media.materials.MaterialFactory;
import app.util.AssetCopier;
import audio.EffectAudioPart;
import audio.RecordedAudioPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.AudioEffectsCridAdapter;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.resources.MusicManager;
import biz.renvania.videoeditor.maker.picslide.testing.ShadowAssetDirs;
import common.AppContextHolder;
import media.AudioMediaPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

/** The add-audio bar with a 10 s video and the playhead at 4 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetDirs.class)
public class AddAudioViewTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; it holds the generated
     * test video.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivityTemplate activity;
    private MyProjectX project;
    private AddAudioView view;
    private FrameLayout recorderBox;
    private FrameLayout effectsBox;
    /**
     * Parts the bar reports through onSelectPart, in call order; the adding tests expect the new
     * part at index 0.
     */
    private final List<MaterialPart> selected = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Set before the project, materials and bar are built, so the static context points at
        // this test's application.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // Every media source the shadow player opens reports a 1500 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        project = new MyProjectX();
        // Tests compare times against project.getRootMaterial().getDuration() rather than a fixed
        // 10000, so they follow whatever length this layer gives the root.
        project.getVideoLayer().addChild(MaterialFactory.createImageMaterial(new TestMedia(folder).video(10000, 640, 360, false)));
        recorderBox = new FrameLayout(activity);
        effectsBox = new FrameLayout(activity);
        view = new AddAudioView(activity);
        // The bar gets the activity to start pickers from, the project to add parts to, the play
        // time whose 4000 ms becomes each new part's start, and the boxes for its recorder and
        // effects panels.
        view.bind(activity, project, new PlayTime().setTime(4000), recorderBox, effectsBox);
        view.setOnAddAudioListener(new AddAudioView.AudioAddListener() {
            @Override
            public void onPausePlay() {
            }

            @Override
            public void onSelectPart(MaterialPart part) {
                selected.add(part);
            }
        });
        // The bar and both boxes go under one root set as content, so the panels the bar puts into
        // the boxes are part of the activity's view hierarchy.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        root.addView(recorderBox);
        root.addView(effectsBox);
        activity.setContentView(root);
    }

    /**
     * Finds the view showing the label's text, clicks it, then drains the main looper so posted
     * work runs before the asserts.
     */
    private void click(int label) {
        find(view, activity.getString(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures exactly 1080 by 1500 and lays out. A RecyclerView creates view holders only during
     * layout, so findViewHolderForAdapterPosition returns null until this has run.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the bar appending each new part as the root material's last child.
     */
    private MaterialPart lastAdded() {
        return project.getRootMaterial().getChild(project.getRootMaterial().getChildSize() - 1);
    }

    @Test
    public void theMusicButtonsOpenTheirPickersWithTheVideoTime() {
        click(R.string.add_audio_online);
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so the later
        // call after the local click sees the local picker's intent.
        ShadowActivity.IntentForResult online = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FindOnlineMusicActivity.class.getName(), online.intent.getComponent().getClassName());
        assertEquals(1, online.requestCode);
        // The default of 0 makes a missing "video_time" extra fail, unless the duration is itself
        // 0.
        assertEquals(project.getRootMaterial().getDuration(), online.intent.getLongExtra("video_time", 0));
        click(R.string.add_audio_local);
        Intent local = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FindLocalMusicActivity.class.getName(), local.getComponent().getClassName());
    }

    @Test
    public void pickedMusicIsAddedAtThePlayheadFromItsStartCutToTheVideosEnd() throws Exception {
        // Works on a clone of the manager's first music resource, so the start and end set below
        // stay off the instance the manager hands out.
        MusicRes res = ((MusicRes) MusicManager.getInstance().getRes(0)).clone();
        res.setStartTime(5000);
        res.setEndTime(30000);
        // Example with the 10 s video: the part spans 4000 to 10000, so 6000 ms of music is used
        // and the media runs from 5000 to 11000, not to the chosen 30000.
        view.addPickedMusic(res);
        MaterialPart part = lastAdded();
        assertTrue(part instanceof AudioMaterial);
        assertEquals(4000, part.getStartTime());
        assertEquals(project.getRootMaterial().getDuration(), part.getEndTime());
        AudioMediaPart media = (AudioMediaPart) part.getMediaPart();
        // The music comes from the app's assets, so its path has the ASSERT location type.
        assertEquals(MediaPath.LocationType.ASSERT, media.getMediaPath().getLocationType());
        assertEquals(5000, media.getMediaStartTime());
        assertEquals(5000 + part.getDuration(), media.getMediaEndTime());
        assertEquals(part, selected.get(0));
    }

    @Test
    public void aTappedEffectIsAddedAtThePlayheadAndThePanelCloses() throws Exception {
        // Runs before the panel opens, so what it copies is in place when the grid loads the
        // effects.
        AssetCopier.copyAudioEffects(activity);
        click(R.string.add_audio_effects);
        // Opening the effects entry puts exactly one panel view into effectsBox.
        assertEquals(1, effectsBox.getChildCount());
        layout(effectsBox);
        RecyclerView grid = null;
        // The effects grid lives in a fragment; the first resumed fragment with a view is taken as
        // the one showing it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                grid = f.getView().findViewById(R.id.recycler_view);
                break;
            }
        }
        // The tap adds the effect for its duration, which a loader thread reads first.
        for (int i = 0; i < 300; i++) {
            // At most 300 tries of 10 ms, about 3 s. Each pass lays out again so the holder
            // rebinds, and it stops once the first cell's duration label no longer reads 00:00. If
            // the label never changes, the tap still happens and the asserts decide.
            layout(grid);
            TextView duration = ((AudioEffectsCridAdapter.SelectViewHolder) grid.findViewHolderForAdapterPosition(0)).duration;
            if (!"00:00".contentEquals(duration.getText())) break;
            Thread.sleep(10);
        }
        // The tap goes to the click_area inside the first cell, not to the cell itself.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MaterialPart part = lastAdded();
        assertTrue(part instanceof EffectAudioPart);
        assertEquals(4000, part.getStartTime());
        // Only an upper bound is checked: the effect must not run past the timeline's end.
        assertTrue(part.getEndTime() <= project.getRootMaterial().getDuration());
        assertNotNull(part.getMediaPart());
        // Picking an effect removes the panel from effectsBox.
        assertEquals(0, effectsBox.getChildCount());
        assertEquals(part, selected.get(0));
    }

    @Test
    public void recordedTakesBecomeRecordedAudioTracksOnOk() {
        // Each read sleeps 5 ms and reports the whole buffer as filled, so the recording thread
        // advances at a steady pace instead of returning at once.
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
        // Granted before the recorder opens, so the tap on its record button actually starts a
        // take.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.string.add_audio_record);
        // The record entry places the RecorderView as the first child of recorderBox.
        RecorderView recorder = (RecorderView) recorderBox.getChildAt(0);
        recorder.findViewById(R.id.recorder_btn).performClick();
        // Recording runs while the looper's clock moves 1500 ms, so the take should end near 4000
        // + 1500 = 5500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        recorder.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MaterialPart part = lastAdded();
        assertTrue(part instanceof RecordedAudioPart);
        assertEquals(4000, part.getStartTime());
        // The end may be up to 100 ms past 5500, which allows for the time the take is measured to
        // last.
        assertTrue(part.getEndTime() >= 5500 && part.getEndTime() < 5600);
        assertEquals(0, recorderBox.getChildCount());
        assertEquals(part, selected.get(0));
        // The audio source is static shadow state, so it is reset for tests that run later.
        ShadowAudioRecord.clearSource();
    }
}
