/*
 * Checks two behaviours shared by activities built on the fragment activity template, using
 * SettingActivity as the subject. After setup the title bar is visible and its top padding equals
 * the status bar height. The process dialog is shown at most once, even when asked for repeatedly,
 * and calls made after destroy do not bring it back.
 */
package mobi.alriro.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.SettingActivity;
import util.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTemplateTest {

    @Test
    public void theTitleSitsBelowTheStatusBarOnceTheViewsExist() {
        // setup() runs create, start and resume, so the title padding is read only after the views
        // exist.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View title = activity.findViewById(R.id.setting_title_layout);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(ScreenUtil.getStatusBarHeight(activity), title.getPaddingTop());
    }

    /** The dialog is shown once however often it is asked for, and late calls after destroy are harmless. */
    @Test
    public void processDialogIsShownOnceAndIgnoredAfterDestroy() {
        // The controller is kept so that the test can drive pause, stop and destroy later.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        activity.showProcessDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second show must reuse the dialog already showing, so the latest dialog stays the same
        // object.
        activity.showProcessDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        activity.dismissProcessDialog();
        // A second dismiss on a dismissed dialog must do nothing.
        activity.dismissProcessDialog();
        assertFalse(dialog.isShowing());

        activity.showProcessDialog();
        // Destroying the activity while the dialog is up must also dismiss it.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        activity.dismissProcessDialog();
        activity.showProcessDialog();
        // Idling the looper runs any posted work, so a show posted after destroy would also
        // surface here.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
