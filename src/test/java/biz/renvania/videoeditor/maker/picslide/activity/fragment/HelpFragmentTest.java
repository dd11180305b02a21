/*
 * Robolectric test that opens the home screen, switches to the Help tab and follows one topic into
 * HandbookActivity. It finds the tab's fragment in the support fragment manager and checks the
 * three tab labels and the first page's topic list. It then clicks the first topic and reads the
 * static help content that the click leaves on HandbookActivity.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.HandbookActivity;
import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    private static void idle() {
        // Runs everything queued on the paused main looper, so work posted by a click is done
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHelpTabListsTheTopicsOfItsThreePagesAndATopicOpensItsSteps() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.home_bottom_help).performClick();
        idle();

        HelpFragment help = null;
        // Scans every fragment of the activity; if several were HelpFragments, the last one found
        // would be kept.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HelpFragment) {
                help = (HelpFragment) f;
            }
        }
        assertNotNull(help);
        assertFalse(help.isHidden());
        assertFalse(activity.findViewById(R.id.home_bottom_home).isSelected());

        TabLayout tabs = help.getView().findViewById(R.id.help_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Add", tabs.getTabAt(0).getText().toString());
        assertEquals("Edit", tabs.getTabAt(1).getText().toString());
        assertEquals("Export", tabs.getTabAt(2).getText().toString());

        ViewPager pager = help.getView().findViewById(R.id.help_vp);
        RecyclerView topics = pager.getChildAt(0).findViewById(R.id.recycler_view);
        // The page's list is measured and laid out by hand at 1080 by 1920 px so that it creates
        // row views for getChildAt to return.
        topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        topics.layout(0, 0, 1080, 1920);
        assertEquals(3, topics.getAdapter().getItemCount());
        View first = topics.getChildAt(0);
        assertEquals(activity.getString(R.string.help_add_media_title),
                ((TextView) first.findViewById(R.id.title_txt)).getText().toString());

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandbookActivity.class.getName(), next.getComponent().getClassName());
        // The click stores the chosen topic in a static field, and its body must hold more than
        // one step.
        assertEquals(activity.getString(R.string.help_add_media_title), HandbookActivity.inHelpContent.getTitle());
        assertTrue(HandbookActivity.inHelpContent.getBodySize() > 1);
        // Cleared because the static field outlives this test.
        HandbookActivity.inHelpContent = null;
    }
}
