/*
 * Keeps only the state that AdStrategy callers read: a click counter, a rewarded-failure flag, a
 * destroyed flag and an optional VIP callback. Each load method that takes an AdFailedListener
 * passes it to reportFailed; loadMaxRewardedAd only sets the flag that isRewardedFailed returns.
 * VIP status comes from the callback once setIsVipUserCallBack gives one, and from VipManager
 * until then.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import vip.VipManager;

/**
 * The strategy for low-memory devices, which skips the AppLovin SDK. No AdMob unit is configured
 * for these placements, so nothing is ever loaded or shown: loads that take a failure listener
 * report failure, and every show method returns false so callers go on with their own flow.
 */
public class AdmobAd implements AdStrategy {
    private final Context context;
    /**
     * Null until setIsVipUserCallBack is called; isVipUser asks VipManager while it is null.
     */
    private MaxAdManger.ISVipUserCallBack isVipUserCallBack;
    /**
     * Only ever counted up; nothing in this class resets it.
     */
    private int clickAdCount;
    private boolean isRewardedFailed;
    private boolean isDestroy;

    public AdmobAd(Context context) {
        this.context = context;
    }

    @Override
    public int getClickAdCount() {
        return clickAdCount;
    }

    @Override
    public void addClickAdCount() {
        clickAdCount++;
    }

    /**
     * There is no SDK to start, so the listener hears at once, unless the user is VIP (as with
     * ApplovinAd).
     */
    @Override
    public void iniAdSdk(MaxAdManger.MaxSDKListener mListener) {
        if (isVipUser()) {
            return;
        }
        if (mListener != null) {
            mListener.onInitialize();
        }
    }

    @Override
    public void loadMaxInterAd(Activity activity) {
    }

    @Override
    public boolean interIsReady() {
        // Never ready, so callers that check before showing skip the interstitial.
        return false;
    }

    @Override
    public boolean showMaxInter(MaxAdManger.InsertCloseListener mListener) {
        return false;
    }

    @Override
    public void loadMaxRewardedAd(Activity activity) {
        // A rewarded load counts as failed only for a non-VIP user on an instance that is not
        // destroyed; a VIP user or a destroyed instance leaves the flag false.
        isRewardedFailed = !isVipUser() && !isDestroy;
    }

    @Override
    public boolean isRewardedFailed() {
        return isRewardedFailed;
    }

    @Override
    public boolean showMaxRewarded(MaxAdManger.RewardedGetListener mRewardedGetListener) {
        return false;
    }

    @Override
    public void loadMaxBannerAd(String bannerGoneUDI, ViewGroup parentView, int widthDP, int heightDP, int width, MaxAdManger.AdFailedListener loadAdListener) {
        reportFailed(loadAdListener);
    }

    @Override
    public void loadMaxBannerAd(ViewGroup parentView, int widthDP, int heightDP, int width, MaxAdManger.AdFailedListener loadAdListener) {
        reportFailed(loadAdListener);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup parentView) {
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup parentView, MaxAdManger.AdFailedListener shareSuccessListener) {
        reportFailed(shareSuccessListener);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup parentView, MaxAdManger.AdFailedListener shareSuccessListener, MaxAdManger.AdActivateCallBack adActivateCallBack) {
        reportFailed(shareSuccessListener);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup parentView, Activity activity, MaxAdManger.AdFailedListener adStatusListener) {
        reportFailed(adStatusListener);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup parentView, Activity activity, MaxAdManger.AdFailedListener adStatusListener, MaxAdManger.AdSuccessListener adSuccessListener) {
        reportFailed(adStatusListener);
    }

    /**
     * A destroyed instance stays silent, as ApplovinAd's does.
     */
    private void reportFailed(MaxAdManger.AdFailedListener listener) {
        if (!isDestroy && listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public void stopLoopLoadEditNativeAd() {
    }

    @Override
    public void pauseEditNative() {
    }

    @Override
    public void resumeEditNative() {
    }

    @Override
    public void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack iSVipUserCallBack) {
        this.isVipUserCallBack = iSVipUserCallBack;
    }

    @Override
    public boolean isVipUser() {
        if (isVipUserCallBack != null) {
            return isVipUserCallBack.isVipUser();
        }
        // Fallback when no callback has been set.
        return VipManager.getInstance(context).isVip();
    }

    @Override
    public void destroy() {
        // Only sets the flag, and nothing clears it; reportFailed and loadMaxRewardedAd read it.
        isDestroy = true;
    }

    @Override
    public void setIsShowAppOpenAD(boolean flag) {
    }
}
