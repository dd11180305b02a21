package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

import vip.VipManager;

/**
 * Max 广告封装
 */
public class ApplovinAd implements AdStrategy {
    
    /**
     * Constructors keep only the context; ad unit IDs and view factories come from the static
     * iniAd, which must run before any load method because each loader reads those static fields
     * when it is called.
     */
    private Context context;
    private MaxInterstitialAd interstitialAd;
    private MaxAdManger.InsertCloseListener insertCloseListener;
    private MaxRewardedAd rewardedAd;
    private MaxAdManger.RewardedGetListener rewardedGetListener;
    private boolean isRewardedFailed;
    private MaxAdManger.ISVipUserCallBack isVipUserCallBack;
    private int clickAdCount;
    private boolean isDestroy;
    private MaxAppOpenManager appOpenManager;

    private int retryAttempt;
    private int retryRewardedAttempt;

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;

    private MaxNativeAdLoader editNativeAdLoader;
    private MaxAd loadedEditNativeAd;
    private int editAttempt;
    private long loadEditBannerTimeUs;
    private boolean isEditNativeLoad;

    private static String APPLOVIN_BANNER;
    private static String APPLOVIN_INTER;
    private static String APPLOVIN_REWARDED;
    private static String APPLOVIN_SAVE_NATIVE;
    private static String APPLOVIN_EDIT_NATIVE;
    private static String APPLOVIN_OPEN;

    private static CreateShareNativeViewFactory createShareNativeViewFactory;
    private static CreateEditNativeViewFactory createEditNativeViewFactory;

    public ApplovinAd(Context context) {
        this.context = context;
    }

    /**
     * 设置各广告位ID及分享页原生广告视图工厂（无编辑页原生广告）
     */
    public static void iniAd(String unit_banner, String unit_inter, String unit_rewarded, String unit_save,
                             String unit_open, CreateShareNativeViewFactory shareNativeViewFactory) {
        ApplovinAd.iniAd(unit_banner, unit_inter, unit_rewarded, unit_save, null, unit_open, shareNativeViewFactory, null);
    }

    /**
     * 设置各广告位ID及原生广告视图工厂
     */
    public static void iniAd(String unit_banner, String unit_inter, String unit_rewarded, String unit_save,
                             String unit_edit, String unit_open, CreateShareNativeViewFactory shareNativeViewFactory,
                             CreateEditNativeViewFactory editNativeViewFactory) {

        APPLOVIN_BANNER = unit_banner;
        APPLOVIN_INTER = unit_inter;
        APPLOVIN_REWARDED = unit_rewarded;
        APPLOVIN_SAVE_NATIVE = unit_save;
        APPLOVIN_EDIT_NATIVE = unit_edit;
        APPLOVIN_OPEN = unit_open;

        createShareNativeViewFactory = shareNativeViewFactory;
        createEditNativeViewFactory = editNativeViewFactory;
    }

    /**
     * 加载Max广告
     */
    @Override
    public void iniAdSdk(MaxAdManger.MaxSDKListener maxSDKListener) {
        // VIP users never initialise the SDK, so appOpenManager stays null and setIsShowAppOpenAD
        // does nothing for them.
        if (isVipUser()) {
            return;
        }
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, create the app open ad manager
                if (!isDestroy) {
                    appOpenManager = new MaxAppOpenManager(context, APPLOVIN_OPEN);
                }
                if (maxSDKListener != null) {
                    maxSDKListener.onInitialize();
                }
            }
        });
    }

    @Override
    public void loadMaxBannerAd(ViewGroup bannerLayout, int width, int height, int bgRes, MaxAdManger.AdFailedListener failedListener) {
        loadMaxBannerAd(APPLOVIN_BANNER, bannerLayout, width, height, bgRes, failedListener);
    }

    /**
     * 加载Banner广告
     */
    @Override
    public void loadMaxBannerAd(String bannerUnit, ViewGroup bannerLayout, int width, int height, int bgRes, final MaxAdManger.AdFailedListener failedListener) {
        // A VIP user reports failure so the caller can hide or reuse the slot, while a destroyed
        // instance returns silently.
        if (isVipUser()) {
            if (failedListener != null) {
                failedListener.onAdFailed();
            }
            return;
        }
        if (isDestroy) {
            return;
        }
        MaxAdView adView = new MaxAdView(bannerUnit, context);
        MaxAdViewAdListener listener = new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDestroy) {
                    return;
                }
                if (failedListener != null) {
                    failedListener.onAdFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDestroy) {
                    return;
                }
                if (failedListener != null) {
                    failedListener.onAdFailed();
                }
            }
        };
        adView.setListener(listener);

        // Any earlier banner in the layout is replaced, not stacked.
        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        adView.setLayoutParams(lp);
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(bgRes);
        bannerLayout.addView(adView, lp);
        // Load the ad
        adView.loadAd();
    }

    /**
     * 加载插页广告
     */
    @Override
    public void loadMaxInterAd(Activity activity) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        // Only the first call creates and loads the interstitial; later loads come from this
        // listener after it hides, fails to show or fails to load.
        if (interstitialAd != null) {
            return;
        }
        interstitialAd = new MaxInterstitialAd(APPLOVIN_INTER, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

                // Reset retry attempt
                retryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Interstitial ad is hidden. Pre-load the next ad.
                if (isDestroy) {
                    return;
                }
                // The next ad is requested before the close callback runs, so it is loading while
                // the caller reacts.
                interstitialAd.loadAd();
                if (insertCloseListener != null) {
                    insertCloseListener.onClose();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                if (isDestroy) {
                    return;
                }

                retryAttempt++;
                // Delay is 2^min(6, attempts) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s,
                // attempt 6 and later wait 64 s. A successful load resets the count.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroy) {
                            return;
                        }
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // Interstitial ad failed to display. Load the next ad
                if (isDestroy) {
                    return;
                }
                interstitialAd.loadAd();
                if (insertCloseListener != null) {
                    insertCloseListener.onAdFailed();
                }
            }
        });

        // Load the first ad
        interstitialAd.loadAd();
    }

    /**
     * 加载插页广告是否存在
     * @return boolean
     */
    @Override
    public boolean interIsReady() {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    /**
     * 展示插页广告
     * @return boolean
     */
    @Override
    public boolean showMaxInter(MaxAdManger.InsertCloseListener insertCloseListener) {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        // Stored before the readiness checks, so a later hide or display failure reaches the most
        // recent listener even when this call returned false.
        this.insertCloseListener = insertCloseListener;
        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        }

        return false;
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup parent, Activity activity, MaxAdManger.AdFailedListener failedListener) {
        loadMaxEditNativeAd(parent, activity, failedListener, null);
    }

    /**
     * 加载编辑页原生广告
     */
    @Override
    public void loadMaxEditNativeAd(ViewGroup parent, Activity activity, MaxAdManger.AdFailedListener failedListener, MaxAdManger.AdSuccessListener successListener) {
        // The edit native slot stays empty unless the eight-argument iniAd supplied a factory.
        if (createEditNativeViewFactory == null) {
            return;
        }
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        // Enables the 60 s refresh; stopLoopLoadEditNativeAd clears it.
        isEditNativeLoad = true;
        editNativeAdLoader = new MaxNativeAdLoader(APPLOVIN_EDIT_NATIVE, context);
        editNativeAdLoader.setRevenueListener(ad -> {
            // Ad revenue paid. Use this callback to track user revenue
        });
        editNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (loadedEditNativeAd != null) {
                    // Each successful load (including refreshes) destroys the previous ad before
                    // keeping the new one.
                    editNativeAdLoader.destroy(loadedEditNativeAd);
                }

                // Recorded even when the activity is gone, and checked by every pending refresh
                // timer.
                loadEditBannerTimeUs = System.currentTimeMillis();

                if (activity.isDestroyed()) {
                    return;
                }

                editAttempt = 0;

                // Save ad for cleanup.
                loadedEditNativeAd = ad;

                parent.removeAllViews();
                // For a VIP user the slot is cleared but left empty, and no refresh is scheduled.
                if (isVipUser()) {
                    return;
                }

                parent.addView(nativeAdView);
                if (successListener != null) {
                    successListener.onAdSuccess();
                }

                if (isDestroy) {
                    return;
                }
                // Refreshes reuse the same nativeAdView, while retries after failure inflate a
                // fresh one from the factory.
                new Handler().postDelayed(() -> {
                    // 定时60s刷新广告
                    if (activity.isDestroyed()) {
                        return;
                    }
                    if (editNativeAdLoader == null) {
                        return;
                    }
                    if (!isEditNativeLoad) {
                        return;
                    }
                    // Skips this timer if a newer load happened within the last 59.9 s, since that
                    // load scheduled its own timer. The 100 ms margin lets a timer that fires
                    // slightly early still refresh.
                    if ((System.currentTimeMillis() - loadEditBannerTimeUs) < (60000 - 100)) {
                        return;
                    }

                    editNativeAdLoader.loadAd(nativeAdView);
                }, 60000);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, MaxError error) {
                // Native ad failed to load.
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                editAttempt++;
                // Same backoff as the interstitial: 2, 4, 8 … up to 64 seconds. It checks only
                // isDestroy, so retries continue after stopLoopLoadEditNativeAd.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, editAttempt)));

                new Handler().postDelayed(() -> {
                    if (isDestroy) {
                        return;
                    }
                    editNativeAdLoader.loadAd(createEditNativeViewFactory.createAdView());
                }, delayMillis);
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
                addClickAdCount();
            }
        });
        editNativeAdLoader.loadAd(createEditNativeViewFactory.createAdView());
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup parent) {
        loadMaxShareNativeAd(parent, null);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup parent, MaxAdManger.AdFailedListener failedListener) {
        loadMaxShareNativeAd(parent, failedListener, null);
    }

    /**
     * 加载分享页原生广告
     */
    @Override
    public void loadMaxShareNativeAd(final ViewGroup parent, final MaxAdManger.AdFailedListener failedListener, final MaxAdManger.AdActivateCallBack adActivateCallBack) {
        if (createShareNativeViewFactory == null) {
            return;
        }
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        nativeAdLoader = new MaxNativeAdLoader(APPLOVIN_SAVE_NATIVE, context);
        nativeAdLoader.setRevenueListener(ad -> {

            // Ad revenue paid. Use this callback to track user revenue.
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                if (adActivateCallBack != null) {
                    // When the caller reports it is no longer active, the new ad is dropped and
                    // the view keeps whatever was shown before.
                    if (!adActivateCallBack.isActivate()) {
                        return;
                    }
                }
                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (loadedNativeAd != null) {
                    nativeAdLoader.destroy(loadedNativeAd);
                    loadedNativeAd = null;
                }

                if (isVipUser()) {
                    return;
                }
                parent.removeAllViews();
                // Save ad for cleanup.
                loadedNativeAd = ad;
                parent.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Native ad failed to load.
                if (failedListener != null) {
                    failedListener.onAdFailed();
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
                addClickAdCount();
            }
        });
        nativeAdLoader.loadAd(createShareNativeViewFactory.createAdView());
    }

    @Override
    public void stopLoopLoadEditNativeAd() {
        this.isEditNativeLoad = false;
    }

    @Override
    public void pauseEditNative() {
    }

    @Override
    public void resumeEditNative() {
    }

    /**
     * 加载激励广告
     */
    @Override
    public void loadMaxRewardedAd(Activity activity) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        // Reassigned on every call, and the listener is set again each time.
        rewardedAd = MaxRewardedAd.getInstance(APPLOVIN_REWARDED, activity);
        MaxRewardedAdListener listener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

                // Reset retry attempt
                isRewardedFailed = false;
                retryRewardedAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Rewarded ad is hidden. Pre-load the next ad
                rewardedAd.loadAd();
                // The next ad is requested before the caller's hidden callback runs.
                if (rewardedGetListener != null) {
                    rewardedGetListener.adHidden();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Rewarded ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                isRewardedFailed = true;

                retryRewardedAttempt++;
                // Backoff is 2^min(6, attempts) seconds, capped at 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryRewardedAttempt)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Rewarded ad failed to display. Load the next ad
                rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Rewarded ad was displayed and user should receive the reward
                if (rewardedGetListener != null) {
                    rewardedGetListener.rewardedGet();
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }
        };

        rewardedAd.setListener(listener);
        rewardedAd.loadAd();
    }

    /**
     * 展示激励广告
     * @return boolean
     */
    @Override
    public boolean showMaxRewarded(MaxAdManger.RewardedGetListener rewardedGetListener) {
        // Stored before the VIP check, so callbacks from an ad already showing go to the latest
        // listener.
        this.rewardedGetListener = rewardedGetListener;
        if (isVipUser()) {
            return false;
        }
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            return true;
        }
        return false;
    }

    /**
     * Use：返回激励广告加载是否失败
     * @return boolean
     */
    @Override
    public boolean isRewardedFailed() {
        return isRewardedFailed;
    }

    /**
     * Use：设置是否会员
     */
    @Override
    public void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack isVipUserCallBack) {
        this.isVipUserCallBack = isVipUserCallBack;
    }

    /**
     * 返回是否会员
     * @return boolean
     */
    @Override
    public boolean isVipUser() {
        // A registered callback overrides VipManager. Every load and show path asks again, so a
        // change in VIP state takes effect on the next call.
        if (isVipUserCallBack != null) {
            return isVipUserCallBack.isVipUser();
        }
        return VipManager.getInstance(context).isVip();
    }

    /**
     * 点击广告数量加 【1】
     */
    @Override
    public void addClickAdCount() {
        // Shared by banner, interstitial, rewarded and both native formats.
        clickAdCount++;
    }

    /**
     * 获取点击广告数量
     * @return int
     */
    @Override
    public int getClickAdCount() {
        return clickAdCount;
    }

    @Override
    public void destroy() {
        // Only sets a flag. Pending handlers and listeners check it, and in-flight SDK loads are
        // not cancelled.
        isDestroy = true;
    }

    /**
     * 控制是否显示appOpen广告
     */
    @Override
    public void setIsShowAppOpenAD(boolean isShow) {
        if (appOpenManager != null) {
            appOpenManager.setNeedShowAd(isShow);
        }
    }

    public interface CreateShareNativeViewFactory {
        MaxNativeAdView createAdView();
    }

    public interface CreateEditNativeViewFactory {
        MaxNativeAdView createAdView();
    }
}
