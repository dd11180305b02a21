package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Ad operations one ad backend provides: click counting, SDK setup, interstitial, rewarded, banner
 * and native placements, and the VIP check. The boolean show methods report whether an ad was
 * actually shown, so callers should continue their own flow when false is returned.
 */
public interface AdStrategy {

    /**
     * 获取点击广告累计个数
     */
    int getClickAdCount();

    /**
     * 点击广告累计加1个
     */
    void addClickAdCount();
    /**
     * AdMax 初始化
     */
    void iniAdSdk(MaxAdManger.MaxSDKListener mListener);

    /**
     *  加载 Inter 广告
     * @param activity
     */
    void loadMaxInterAd(Activity activity);

    /**
     *
     * @return  Inter 广告是否准备好可显示
     */
    boolean interIsReady();

    /**
     *
     * @param mListener 显示 Inter 广告
     * @return 是否显示广告
     */
    boolean showMaxInter(MaxAdManger.InsertCloseListener mListener);

    /**
     * 加载 MemeInter 广告
     */
    void loadMaxRewardedAd(Activity activity);

    /**
     *
     * @return MemeInter 广告是否失败： true 则是失败了，false则是没有失败
     */
    boolean isRewardedFailed();

    /**
     *
     * @param mRewardedGetListener 显示 MemeInter 广告
     * @return 是否显示广告
     */
    boolean showMaxRewarded(MaxAdManger.RewardedGetListener mRewardedGetListener);


    /**
     * 加载主页native
     * @param parentView
     * @param loadAdListener
     */
    void loadMaxBannerAd(String bannerGoneUDI,ViewGroup parentView, int widthDP, int heightDP, int width, MaxAdManger.AdFailedListener loadAdListener);

    /**
     * 加载Banner广告
     * @param parentView
     */
    void loadMaxBannerAd(ViewGroup parentView, int widthDP, int heightDP, int width, MaxAdManger.AdFailedListener loadAdListener);


    /**
     *
     * 加载分享native 页
     * @param parentView
     */
    void loadMaxShareNativeAd(ViewGroup parentView);

    /**
     *
     * 加载分享native 页
     * @param parentView
     * @param shareSuccessListener   用户点击了下载的回调
     */
    void loadMaxShareNativeAd(ViewGroup parentView, MaxAdManger.AdFailedListener shareSuccessListener);

    /**
     * 加载时轮询：隐藏其他viewgroup，防止广告和其他sticker view异常出现
     * @param parentView
     * @param shareSuccessListener
     */
    void loadMaxShareNativeAd(ViewGroup parentView, MaxAdManger.AdFailedListener shareSuccessListener, MaxAdManger.AdActivateCallBack adActivateCallBack);

    /**
     *
     * 加载编辑页native
     * @param parentView
     * @param activity
     * @param adStatusListener  用于编辑页广告刷新是控制按钮的状态
     */
    void loadMaxEditNativeAd(ViewGroup parentView, Activity activity, MaxAdManger.AdFailedListener adStatusListener);

    /**
     *
     * 加载编辑页native
     * @param parentView
     * @param activity
     * @param adStatusListener  用于编辑页广告刷新是控制按钮的状态
     */
    void loadMaxEditNativeAd(ViewGroup parentView, Activity activity, MaxAdManger.AdFailedListener adStatusListener, MaxAdManger.AdSuccessListener adSuccessListener);

    /**
     *
     * 停止编辑页循环加载广告
     */
    void stopLoopLoadEditNativeAd();

    /**
     *
     * 暂停编辑页native
     */
    void pauseEditNative();
    /**
     *
     * 显示编辑页native
     */
    void resumeEditNative();

    /**
     * 设置 VIP 用户回调
     * @param iSVipUserCallBack
     */
    void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack iSVipUserCallBack);

    /**
     *
     * @return 是否为免广告用户
     */
    boolean isVipUser();

    /**
     * Releases what the strategy holds. This interface defines nothing about calls made after it.
     */
    void destroy();

    /**
     * set this flag to determine whether to process interstitial and rewarded ads.
     * true, not to show inter ad and reward ad
     * @param flag
     */
    void setIsShowAppOpenAD(boolean flag);
}
