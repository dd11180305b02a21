package biz.renvania.sysadslib.lib;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * App open AD 开屏广告
 * APP 打开广告
 */

public class MaxAppOpenManager implements LifecycleObserver, MaxAdListener {
    private final MaxAppOpenAd appOpenAd;
    private final Context context;
    private boolean isShowAd;
    private boolean needShowAd = true;

    /**
     * Observes the whole process, so onStart fires each time the app comes to the foreground. The
     * first ad load starts right away.
     */
    public MaxAppOpenManager(Context context, String adUnitId) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.context = context;
        this.appOpenAd = new MaxAppOpenAd(adUnitId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }


    /**
     * Shows nothing when any of these holds: no manager, a VIP user, a recorded ad click, an
     * uninitialized SDK, needShowAd turned off, or an ad already shown. If no ad is ready, a new
     * load starts for the next foreground.
     */
    private void showAdIfReady() {
        MaxAdManger maxAdManger = MaxAdManger.getInstance();
        if (maxAdManger == null) {
            return;
        }
        if (maxAdManger.isVipUser() || isShowAd) {
            return;
        }
        if (maxAdManger.getClickAdCount() > 0) {
            return;
        }
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized()) {
            return;
        }
        if (!needShowAd) {
            return;
        }
        if (appOpenAd.isReady()) {
            appOpenAd.showAd();
            // Never reset, so each instance shows at most one app-open ad.
            isShowAd = true;
            return;
        }
        appOpenAd.loadAd();
    }

    /**
     * 广告点击
     *
     * @param maxAd thr {@link MaxAd} corresponding to the ad for which the event is being sent.
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {
        MaxAdManger maxAdManger = MaxAdManger.getInstance();
        if (maxAdManger == null) {
            return;
        }
        // Each click raises the shared count, which blocks later app-open ads.
        maxAdManger.addClickAdCount();
    }

    /**
     * Fired when the app open ad fails to load.
     *
     * @param adUnitId Ad unit ID that failed to load an ad.
     * @param error    An error object containing more information.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    /**
     * This method will be invoked by the Applovin SDK when an ad failed to show.
     *
     * @param ad A valid {@link MaxAd} object representing the ad for which the callback corresponds to.
     * @param error An error object containing more information.
     */

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads after a failure or a close so an ad is ready; isShowAd still decides whether it
        // is shown.
        appOpenAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * This method will be invoked by the Applovin SDK when the app open ad load was successful.
     *
     * @param ad A non-null {@link MaxAd} object representing the ad for which the callback corresponds to.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    /**
     * 广告隐藏
     *
     * @param ad the {@link MaxAd} corresponding to the ad for which the event is being sent.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        appOpenAd.loadAd();
    }

    /**
     * Lifecycle methods.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfReady();
    }

    public void setNeedShowAd(boolean needShowAd) {
        this.needShowAd = needShowAd;
    }
}
