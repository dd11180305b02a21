/*
 * Exercises the ad manager under Robolectric, where no ad request ever fills. setUp registers the
 * ad unit names and a native-view factory that counts its own calls. start runs the manager's
 * loader on a separate thread and joins it before reading the singleton. Each test then idles the
 * main looper so posted callbacks run, and checks counters for init callbacks, load failures and
 * factory calls, along with the process lifecycle observer count.
 */
package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import biz.renvania.videoeditor.maker.picslide.R;

@RunWith(RobolectricTestRunner.class)
public class MaxAdMangerTest {
    private Application app;
    /**
     * Counters the manager's callbacks bump. AtomicInteger lets increments made on the worker
     * thread or on the main looper both be read by the asserts.
     */
    private final AtomicInteger inits = new AtomicInteger();
    private final AtomicInteger failures = new AtomicInteger();
    private final AtomicInteger factoryCalls = new AtomicInteger();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The factory counts every native view it builds. The first test expects exactly one build
        // (the share native ad); the VIP test expects none.
        ApplovinAd.iniAd("banner", "inter", "rewarded", "save", "edit", "open", () -> {
            factoryCalls.incrementAndGet();
            return new MaxNativeAdView(new MaxNativeAdViewBinder.Builder(R.layout.max_native_ad_share).build(), app);
        }, null);
    }

    /**
     * Observer count of the process-wide lifecycle. Tests compare it before and after a start,
     * because a completed SDK init adds one app-open observer.
     */
    private static int processObservers() {
        return ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount();
    }

    /**
     * join makes sure LoadApplovinAdManager has returned before getInstance is read. The vip flag
     * is captured by the supplier the manager asks.
     */
    private MaxAdManger start(boolean vip) throws InterruptedException {
        // HomeActivity starts the manager on a worker thread.
        Thread thread = new Thread(() -> MaxAdManger.LoadApplovinAdManager(app, inits::incrementAndGet, () -> vip));
        thread.start();
        thread.join();
        return MaxAdManger.getInstance();
    }

    @Test
    public void startsFromAWorkerThreadAndNoAdEverFillsSoNothingIsShownAndNothingFails() throws Exception {
        // Baseline taken before the start, because the process lifecycle outlives a single test
        // and may already hold observers.
        int observers = processObservers();
        MaxAdManger manager = start(false);
        assertNotNull(manager);
        // Still zero after the join, so the init callback is posted to the main looper rather than
        // run on the worker thread.
        assertEquals(0, inits.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The init callback arrives once, on the main thread, where the app-open manager joins the
        // process lifecycle.
        assertEquals(1, inits.get());
        assertEquals(observers + 1, processObservers());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        manager.loadMaxInterAd(activity);
        manager.loadMaxRewardedAd(activity);
        FrameLayout slot = new FrameLayout(activity);
        manager.loadMaxShareNativeAd(slot, failures::incrementAndGet);
        // Lets the interstitial, rewarded and native loads run and report their results before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.interIsReady());
        // With no interstitial loaded, showMaxInter returns false and calls neither listener
        // method, so closed stays at zero.
        assertFalse(manager.showMaxInter(new MaxAdManger.InsertCloseListener() {
            @Override
            public void onClose() {
                closed.incrementAndGet();
            }

            @Override
            public void onAdFailed() {
                closed.incrementAndGet();
            }
        }));
        assertEquals(0, closed.get());
        assertTrue(manager.isRewardedFailed());
        assertFalse(manager.showMaxRewarded(null));
        // One factory call, one failure and an empty slot: the native view was built, the load
        // failed, and nothing was added to the container.
        assertEquals(1, factoryCalls.get());
        assertEquals(1, failures.get());
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void aVipUserGetsNoSdkStartAndNoAdRequest() throws Exception {
        int observers = processObservers();
        MaxAdManger manager = start(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.loadMaxInterAd(activity);
        FrameLayout slot = new FrameLayout(activity);
        manager.loadMaxShareNativeAd(slot, failures::incrementAndGet);
        manager.loadMaxBannerAd(slot, 320, 50, 0, failures::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();

        // No init callback and no new lifecycle observer, so a VIP start never reaches the SDK,
        // and no native view is built.
        assertEquals(0, inits.get());
        assertEquals(observers, processObservers());
        assertEquals(0, factoryCalls.get());
        assertFalse(manager.showMaxInter(null));
        // Only the banner tells a VIP caller to free its slot.
        assertEquals(1, failures.get());
        assertEquals(0, slot.getChildCount());
    }
}
