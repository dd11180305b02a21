/*
 * Starts the settings screen under Robolectric and checks where each row leads: the version label,
 * the privacy and terms pages, the feedback mail and the store page. Started intents are popped in
 * order from the shadow activity's queue, so each click is followed by exactly one read. The
 * locale test calls the static policy launchers directly under several default locales and opens
 * the asset each chosen URL names. The feedback test registers a component with a send filter for
 * message/rfc822 so the package manager can resolve the mail intent.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Locale;

import biz.renvania.videoeditor.maker.picslide.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * setup runs the activity through create, start, resume and visible, so click listeners are
     * attached before any test clicks.
     */
    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void showsTheManifestVersionAndOpensThePolicyPagesFromAssets() throws Exception {
        SettingActivity activity = start();
        // The label must show the manifest's version name, here 1.0.0.
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.setting_version_tv)).getText().toString());

        activity.findViewById(R.id.setting_privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The captured intent is replayed into a new PrivacyPolicyActivity, so the page's title
        // and the URL its WebView loads come from the extras the settings screen put in.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals("Privacy policy", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        WebView web = page.findViewById(R.id.policy_web);
        assertEquals("file:///android_asset/policy/privacy_policy.html", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.setting_terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // The terms launch is checked by its extras only: Policy carries the asset URL and name
        // the page's label.
        assertEquals("file:///android_asset/policy/user_policy.html", terms.getStringExtra("Policy"));
        assertEquals("Terms of use", terms.getStringExtra("name"));
    }

    /** Each language the pages are chosen by has both pages in the assets. */
    @Test
    public void everyPolicyPageTheLocaleCanPickExists() throws Exception {
        // The default locale is process-wide, so it is saved here and restored in the finally
        // block to keep other tests on their own locale.
        Locale saved = Locale.getDefault();
        // Language and country pairs, including a language with no country and an unusual pairing,
        // hi with US.
        String[][] locales = {{"en", "US"}, {"ar", ""}, {"es", "ES"}, {"pt", "BR"}, {"ru", "RU"}, {"tr", "TR"},
                {"hi", "IN"}, {"zh", "TW"}, {"zh", "HK"}, {"zh", "CN"}, {"hi", "US"}};
        SettingActivity activity = start();
        try {
            for (String[] l : locales) {
                Locale.setDefault(new Locale(l[0], l[1]));
                PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(activity);
                PrivacyPolicyActivity.goPrivacyPolicyActivityShowUserPolicy(activity);
                // Each locale queues two intents, privacy first and then terms; both are popped
                // before the next locale so none carry into the next round.
                for (int i = 0; i < 2; i++) {
                    String url = shadowOf(activity).getNextStartedActivity().getStringExtra("Policy");
                    String asset = url.substring("file:///android_asset/".length());
                    try (InputStream in = activity.getAssets().open(asset)) {
                        // read returns the first byte or -1 at the end, so the check fails on an
                        // empty or missing-content asset, and the asset path is the failure
                        // message.
                        assertTrue(asset, in.read() > 0);
                    }
                }
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void feedbackSendsAMailThatAMailAppTakes() throws Exception {
        SettingActivity activity = start();
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("message/rfc822");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The component and its filter let queryIntentActivities resolve the send intent with
        // MATCH_DEFAULT_ONLY, which requires the DEFAULT category added above.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);

        activity.findViewById(R.id.setting_feedback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's input is located by type with a depth-first search of its decor view.
        EditText input = find(dialog.getWindow().getDecorView());
        input.setText("Add more transitions");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains whatever the positive button posted before the chooser is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; that inner intent must carry the text
        // and resolve to an app.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Add more transitions", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(activity.getPackageManager().queryIntentActivities(mail, PackageManager.MATCH_DEFAULT_ONLY).isEmpty());
    }

    @Test
    public void rateOpensTheStorePage() {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected URI is built from the running application's package name, so the check
        // follows whichever id the build uses.
        assertEquals(Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()), store.getData());
    }

    /**
     * Returns the first EditText found depth first, checking the view itself before its children
     * in index order, or null when the tree holds none.
     */
    private static EditText find(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = find(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
