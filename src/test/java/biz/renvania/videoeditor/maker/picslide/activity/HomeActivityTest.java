/*
 * Drives the home screen's bottom tabs, settings button and gallery tile. start grants storage
 * permissions first and idles the looper. fragment looks up an attached fragment by class, and
 * click taps a view and idles, so each assert sees the settled state. The static
 * VideoActivityX.playSurfaceRun decides whether the gallery tile opens the picker, and it is reset
 * after every test.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fentalix.mediafilemanage.VideoManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.fragment.HomeFragment;
import biz.renvania.videoeditor.maker.picslide.activity.fragment.WorksFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity start() {
        // Granted, so the storage prompt of the home page does not come first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails with an AssertionError naming the type when no attached fragment is of that class.
     */
    private static Fragment fragment(HomeActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void surfaceStopped() {
        // Resetting the static stops a test that set it to true from blocking the gallery tile in
        // later tests.
        VideoActivityX.playSurfaceRun = false;
    }

    @Test
    public void startsOnTheHomeTab() {
        HomeActivity activity = start();
        // Initial state: the home page is shown, the works page is hidden, and only the home label
        // is visible.
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        assertTrue(fragment(activity, WorksFragment.class).isHidden());
        assertTrue(activity.findViewById(R.id.gallery_layout).isShown());
        assertTrue(activity.findViewById(R.id.iv_set).isShown());
        assertTrue(activity.findViewById(R.id.home_bottom_home).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_home_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_works_tv).getVisibility());
    }

    @Test
    public void tabsSwitchTheFragmentAndTheLookAndALabelTapKeepsItsTab() {
        HomeActivity activity = start();
        click(activity, R.id.home_bottom_works);
        assertFalse(fragment(activity, WorksFragment.class).isHidden());
        assertTrue(fragment(activity, HomeFragment.class).isHidden());
        assertTrue(activity.findViewById(R.id.home_bottom_works).isSelected());
        assertFalse(activity.findViewById(R.id.home_bottom_home).isSelected());
        // The selected tab's icon is fully opaque and the other is at half alpha. The delta is
        // zero because both are exact constants.
        assertEquals(1f, activity.findViewById(R.id.home_bottom_works_img).getAlpha(), 0f);
        assertEquals(0.5f, activity.findViewById(R.id.home_bottom_home_img).getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_works_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_home_tv).getVisibility());

        // The shown label belongs to the selected tab: tapping it must not hide both pages.
        click(activity, R.id.home_bottom_works_tv);
        assertFalse(fragment(activity, WorksFragment.class).isHidden());

        // Switching back restores the same pairing the other way round, and the home label tap
        // also leaves its page shown.
        click(activity, R.id.home_bottom_home);
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        assertTrue(fragment(activity, WorksFragment.class).isHidden());
        click(activity, R.id.home_bottom_home_tv);
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
    }

    @Test
    public void aTapOnTheBarAroundTheTabsKeepsThePageShown() {
        HomeActivity activity = start();
        // A tap on the bar container keeps whichever page is current; this is checked on both
        // tabs.
        click(activity, R.id.home_bottom_btn);
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        click(activity, R.id.home_bottom_works);
        click(activity, R.id.home_bottom_btn);
        assertFalse(fragment(activity, WorksFragment.class).isHidden());
    }

    @Test
    public void settingsButtonOpensSettings() {
        HomeActivity activity = start();
        click(activity, R.id.iv_set);
        // getNextStartedActivity hands back the intent of the last startActivity call, so its
        // component names the screen that was opened.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryStartsThePickerWithTheEditorAsNextUnlessThePreviewRuns() throws Exception {
        HomeActivity activity = start();
        // While the preview surface runs, the tile click starts nothing.
        VideoActivityX.playSurfaceRun = true;
        click(activity, R.id.gallery_layout);
        assertNull(shadowOf(activity).getNextStartedActivity());

        VideoActivityX.playSurfaceRun = false;
        // past the double-tap window (XClickUtil reads the wall clock)
        Thread.sleep(600);
        // The second click starts the picker with the extras it reads: type 18, and the editor
        // class as a Serializable next activity.
        click(activity, R.id.gallery_layout);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoManageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(18, intent.getIntExtra("gallery_type_key", 0));
        assertEquals(VideoActivityX.class, intent.getSerializableExtra("gallery_next_activity"));
    }
}
