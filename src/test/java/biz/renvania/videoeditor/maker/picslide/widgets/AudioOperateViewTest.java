/*
 * Robolectric tests cover the bar shown for a selected audio part: the fade toggle, the volume
 * panel, and the fade button being hidden for effect parts. setUp records every ProjectEvent the
 * project sends and puts the bar and an empty container, where the volume panel opens, into the
 * activity. The track helper gives each part an audio media part on a new empty temporary file
 * whose length matches the part's time span, then adds the part to the project's root material.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static biz.renvania.ffplayerlibx.testing.EditorTests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import audio.EffectAudioPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import common.AppContextHolder;
import media.AudioMediaPart;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

/** The selected audio track's bar: fade in/out (not for effects) and volume. */
@RunWith(RobolectricTestRunner.class)
public class AudioOperateViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivityTemplate activity;
    private MyProjectX project;
    private AudioOperateView view;
    private FrameLayout container;
    /**
     * Events in the order the project sent them; the fade test looks for MATERIAL_CHANGE among
     * them.
     */
    private final List<ProjectX.ProjectEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        project = new MyProjectX();
        project.addProjectEventListener((p, event) -> events.add(event));
        view = new AudioOperateView(activity);
        // The operate listener is set with empty callbacks, since these tests only check parts,
        // events and views.
        view.setPartOperateListener(new PartOperateView.PartOperateListener() {
            @Override
            public void selectPart(MaterialPart part) {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onBack() {
            }
        });
        // The bar opens its volume panel in this container; the tests count its children to see
        // the panel open and close.
        container = new FrameLayout(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(container);
        root.addView(view);
        activity.setContentView(root);
    }

    /**
     * The media runs from 0 to end - start, so its length equals the part's span on the timeline.
     * For example, 1000 to 2000 gives media from 0 to 1000. The file only needs to exist and is
     * empty.
     */
    private <T extends MaterialPart> T track(T part, long start, long end) throws Exception {
        String path = folder.newFile().getPath();
        AudioMediaPart media = new AudioMediaPart(new MediaPath(path, MediaPath.MediaType.AUDIO), 0, end - start);
        part.setMediaPart(media);
        part.setStartTime(start);
        part.setEndTime(end);
        project.getRootMaterial().addChild(part);
        return part;
    }

    /**
     * Finds the bar's button by the text it shows.
     */
    private View button(int label) {
        return find(view, activity.getString(label));
    }

    @Test
    public void fadeTogglesFortyPercentCappedAtFourSecondsAndTheTimelineIsTold() throws Exception {
        // 40 percent of 20000 ms is 8000, above the 4000 cap, so the fade set is 4000.
        AudioMaterial music = track(new AudioMaterial(), 0, 20000);
        view.bindPart(project, music, new PlayTime(), container);
        AudioMediaPart media = (AudioMediaPart) music.getMediaPart();

        button(R.string.fade).performClick();
        assertEquals(4000, media.getFadeDuration());
        assertTrue(events.contains(ProjectX.ProjectEvent.MATERIAL_CHANGE));
        // Once a fade is set, the button shows the unfade label instead.
        assertTrue(button(R.string.unfade) != null);

        button(R.string.unfade).performClick();
        // Unfading sets the fade duration back to 0.
        assertEquals(0, media.getFadeDuration());

        AudioMaterial shortOne = track(new AudioMaterial(), 0, 5000);
        // Binding another part shows the fade label again. Here 40 percent of 5000 is 2000, under
        // the cap, so 2000 is kept.
        view.bindPart(project, shortOne, new PlayTime(), container);
        button(R.string.fade).performClick();
        assertEquals(2000, ((AudioMediaPart) shortOne.getMediaPart()).getFadeDuration());
    }

    @Test
    public void theVolumePanelSetsTheVolumeAndEffectsHaveNoFade() throws Exception {
        AudioMaterial music = track(new AudioMaterial(), 0, 8000);
        view.bindPart(project, music, new PlayTime(), container);
        button(R.string.volume).performClick();
        assertEquals(1, container.getChildCount());
        SeekBar seekBar = container.findViewById(R.id.seek_bar);
        // setProgress does not call onStopTrackingTouch, so the test calls it by hand; the volume
        // applied is the progress over 100, so 40 gives 0.4.
        seekBar.setProgress(40);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(0.4f, ((AudioMediaPart) music.getMediaPart()).getVolume(), 0.001f);
        // ok_img closes the volume panel and empties the container.
        container.findViewById(R.id.ok_img).performClick();
        assertEquals(0, container.getChildCount());

        EffectAudioPart effect = track(new EffectAudioPart(), 1000, 2000);
        view.bindPart(project, effect, new PlayTime(), container);
        // Effect parts get no fade, so the fade button is GONE.
        assertEquals(View.GONE, button(R.string.fade).getVisibility());
        // Runs any work the bind posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
