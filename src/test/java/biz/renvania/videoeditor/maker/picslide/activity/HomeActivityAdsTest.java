/*
 * Starts HomeActivity under the real application class. There, consent leads to an ad SDK start on
 * a worker thread. settle polls the main looper until the manager singleton is replaced, then
 * waits briefly for its init callback. The lifecycle observer count shows the start happened
 * exactly once, whether consent is new or kept from an earlier session. The gallery interstitial
 * hook then shows nothing, because no ad fills.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import biz.renvania.sysadslib.lib.MaxAdManger;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

/**
 * Consent, then the ad SDK on a worker thread, then the gallery interstitial: no ad ever fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class)
public class HomeActivityAdsTest {

    private static int adStarts() {
        // Each ad SDK start adds one app-open manager to the process lifecycle.
        return ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount();
    }

    /** Runs the main looper until the worker thread has made a new manager and its start is done. */
    private static void settle(MaxAdManger before) throws InterruptedException {
        // Up to 200 rounds of 10 ms. The manager is compared by reference, because each start
        // replaces the singleton.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (MaxAdManger.getInstance() != before) {
                break;
            }
            Thread.sleep(10);
        }
        // Extra time and an idle, so the init callback the new manager posts reaches the main
        // looper before counts are read.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity startHome() throws InterruptedException {
        MaxAdManger before = MaxAdManger.getInstance();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(before);
        // A different instance proves this activity's start made the manager.
        assertNotSame(before, MaxAdManger.getInstance());
        return activity;
    }

    @Test
    public void consentStartsTheAdsOnceAndTheUnfilledGalleryInterstitialShowsNothing() throws Exception {
        int starts = adStarts();
        HomeActivity activity = startHome();
        assertEquals(starts + 1, adStarts());
        // HomeActivity publishes its gallery interstitial action in this static field; running it
        // with no fill must not close the screen.
        assertNotNull(HomeActivity.insertAdShow);
        HomeActivity.insertAdShow.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(MaxAdManger.getInstance().interIsReady());
    }

    @Test
    public void consentKeptFromAnEarlierSessionStartsTheAdsAtOnceAndOnlyOnce() throws Exception {
        // Asks for consent information before HomeActivity exists, so consent is already stored
        // when it starts. Null arguments and an empty success callback are enough here.
        UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication())
                .requestConsentInfoUpdate(null, null, () -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();
        int starts = adStarts();
        startHome();
        // Still one start, not two: stored consent and the later consent flow do not both start
        // the SDK.
        assertEquals(starts + 1, adStarts());
    }
}
