/*
 * Drives the subscription screen when billing is unavailable. open starts it with a plain intent
 * and idles, so the billing setup results are applied. Each plan row shows the unknown-price text.
 * A plan click shows a waiting dialog, and after 20 s on the looper clock the dialog closes with a
 * network-failure toast. Restore reports that nothing was found. The stored VIP flag and the paid
 * materials stay locked after every plan is tried.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.EffectItemMananger;
import biz.renvania.videoeditor.maker.picslide.resources.TransManager;

import java.time.Duration;

import vip.VipManager;

/**
 * Under Robolectric there is no Play Store: the real billing client reports billing unavailable.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /** As the editor's watermark VIP button and the share screen open it: a plain intent. */
    private static BillingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class);
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Idling runs the posted billing callbacks, so the price texts read afterwards are final.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(BillingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A 20 s wait ends each purchase Play never answers. */
    private static void buy(BillingActivity activity, int plan) {
        activity.findViewById(plan).performClick();
        // idleFor advances the looper's clock rather than sleeping, so the timeout fires without
        // the test waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void theCallersOpenThePlansWithNoPriceFromBillingAndABuyEndsUnpaid() {
        BillingActivity activity = open();
        // All three plans share one placeholder, because no product details arrive to fill in
        // prices.
        String none = activity.getString(R.string.billing_price_unknown);
        assertEquals(none, text(activity, R.id.tv_month_price));
        assertEquals(none, text(activity, R.id.tv_year_price));
        assertEquals(none, text(activity, R.id.tv_one_price));

        activity.findViewById(R.id.tv_month_price_layout).performClick();
        // The latest dialog is the waiting dialog the month click just opened.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(waiting.isShowing());
        assertEquals(activity.getString(R.string.network_connect_fail_toast), ShadowToast.getTextOfLatestToast());
        // A failed purchase keeps the screen open; only the back button closes it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.nav_remove_watermark_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreFindsNothingAndSaysSo() {
        BillingActivity activity = open();
        activity.findViewById(R.id.top_title_recovery).performClick();
        assertEquals(activity.getString(R.string.restore_nothing), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyPlanLeavesTheUserUnpaidSoAdsWatermarkAndPaidMaterialsStayLocked() {
        BillingActivity activity = open();
        // Each plan is bought in turn, with its own 20 s timeout, so every purchase path has ended
        // before the checks.
        buy(activity, R.id.tv_one_price_layout);
        buy(activity, R.id.tv_year_price_layout);
        buy(activity, R.id.tv_month_price_layout);
        // A granted purchase would close the screen (and post the ad removal); the stored VIP
        // state the ads, the watermark and the paid materials read stays false.
        assertFalse(activity.isFinishing());
        assertFalse(VipManager.getInstance(activity).isVip());
        // isLook true means the first effect and the transition at the pro index both stay behind
        // the purchase.
        assertTrue(EffectItemMananger.getInstance(activity).getRes(0).getBuyMaterial().isLook());
        TransManager trans = TransManager.getInstance(activity);
        assertTrue(trans.getRes(trans.getProIndex()).getBuyMaterial().isLook());
    }
}
