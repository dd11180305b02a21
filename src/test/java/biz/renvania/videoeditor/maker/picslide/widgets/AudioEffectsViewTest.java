/*
 * One Robolectric test opens the sound effects panel with a listener that collects each MusicRes
 * it reports, then lays the panel out. It checks the groups row against a fixed count and the
 * effects grid against the first group's manager count. It then taps one effect and expects
 * exactly one pick from the first group's asset folder.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectGroupRes;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectMenuManager;
import biz.renvania.videoeditor.maker.picslide.testing.ShadowAssetDirs;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

/** The sound effects panel: groups on top, a grid of each group's effects below. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetDirs.class)
public class AudioEffectsViewTest {

    /**
     * Measures exactly 1080 by 1500, lays out and drains the looper; RecyclerViews create view
     * holders only when laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGroupsAndTheFirstGroupsEffectsAreListedAndATappedEffectIsPicked() {
        // Effects opened through the shadow player report a 1500 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        FragmentActivityTemplate activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        List<MusicRes> picked = new ArrayList<>();
        AudioEffectsView view = new AudioEffectsView(activity, new AudioEffectsView.EffectsListener() {
            @Override
            public void onMusicSelected(MusicRes musicRes) {
                picked.add(musicRes);
            }

            @Override
            public void onBack() {
            }
        });
        activity.setContentView(view);
        layout(view);

        // Read only to get the expected count of the first group's effects.
        AudioEffectMenuManager menu = AudioEffectMenuManager.getInstance(activity);
        RecyclerView groups = view.findViewById(R.id.effect_icon_recycle);
        assertEquals(5, groups.getAdapter().getItemCount());
        RecyclerView grid = null;
        // The grid of a group's effects is hosted in a fragment, found as the first resumed one
        // with a view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                grid = f.getView().findViewById(R.id.recycler_view);
                break;
            }
        }
        // The grid needs its own layout pass before its view holders exist.
        layout(grid);
        int count = ((AudioEffectGroupRes) menu.getRes(0)).getAudioEffectManager().getCount();
        assertTrue(count > 0);
        assertEquals(count, grid.getAdapter().getItemCount());

        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        // Both the cell and its click_area are clicked, and exactly one pick is expected, so
        // clicking the cell alone must not report a pick.
        cell.performClick();
        cell.findViewById(R.id.click_area).performClick();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getMusicAssetsPath().startsWith("audio_effects/variety/audio/"));
    }
}
