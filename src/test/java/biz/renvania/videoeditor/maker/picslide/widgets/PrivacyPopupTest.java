/*
 * One Robolectric test starts HomeActivity several times and reaches the privacy popup through its
 * fragment tag. Disagreeing finishes the activity, and the next start shows the popup again. The
 * popup text holds two clickable links, each starting PrivacyPolicyActivity with a different
 * "Policy" page extra. After the user agrees, the popup goes away and a fresh HomeActivity no
 * longer shows it, so the agreement outlives the activity that received it.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;
import biz.renvania.videoeditor.maker.picslide.activity.PrivacyPolicyActivity;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {

    /**
     * Drains the looper after setup so the posted fragment transaction that shows the popup has
     * run.
     */
    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when no fragment with the "privacy" tag is present.
     */
    private static PrivacyPopup popup(HomeActivity activity) {
        return (PrivacyPopup) activity.getSupportFragmentManager().findFragmentByTag("privacy");
    }

    @Test
    public void theHomeScreenAsksUntilAgreedTheLinksOpenThePoliciesAndDisagreeLeaves() {
        HomeActivity first = start();
        popup(first).getView().findViewById(R.id.disagree_button).performClick();
        assertTrue(first.isFinishing());

        HomeActivity second = start();
        PrivacyPopup popup = popup(second);
        assertNotNull(popup);
        TextView content = popup.getView().findViewById(R.id.popup_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Collected in a set so the test does not depend on the order getSpans returns the links.
        Set<String> pages = new HashSet<>();
        for (ClickableSpan link : links) {
            link.onClick(content);
            // getNextStartedActivity removes the intent from the queue, so each link's intent is
            // read once.
            Intent intent = shadowOf(second).getNextStartedActivity();
            assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
            pages.add(intent.getStringExtra("Policy"));
        }
        assertTrue(pages.contains("file:///android_asset/policy/privacy_policy.html"));
        assertTrue(pages.contains("file:///android_asset/policy/user_policy.html"));

        popup.getView().findViewById(R.id.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(second));
        // A new HomeActivity has no popup, which shows the agreement was stored beyond the
        // activity instance.
        assertNull(popup(start()));
    }
}
