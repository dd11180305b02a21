/*
 * Holds one shared instance that forwards every AdStrategy call to a chosen ad backend held in
 * adStrategy. LoadMaxAdManager picks the backend from device RAM and API level, while
 * LoadApplovinAdManager always uses ApplovinAd. Both constructors install the VIP callback on the
 * backend before starting SDK initialization with the given listener. getInstance returns null
 * until one of the two loaders has run, and callers then drive loading and showing of banner,
 * native, interstitial and rewarded ads through the forwarding methods.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * 广告管理类
 */
public class MaxAdManger implements AdStrategy{

    /**
     * Backend that receives every interface call; it is assigned only in a constructor, and each
     * forwarding method passes its arguments through unchanged.
     */
    public AdStrategy adStrategy;

    /**
     * 此处需要进行相关判断，来决定使用谷歌sdk还是Applovin sdk
     */
    private MaxAdManger(Context context,MaxSDKListener listener,@Nullable ISVipUserCallBack callBack){
        // ram[0] is total memory and ram[1] is available memory, both in MB.
        long []ram=geRam(context);
        // Falls back to AdmobAd if any check fails: total under 2048 MB, available under 1024 MB,
        // or API level under 23. For example, a device with 3072 MB total but 800 MB free gets
        // AdmobAd.
        if (ram[0]<2*1024L||ram[1]<1*1024L||Build.VERSION.SDK_INT<23){
            adStrategy=new AdmobAd(context);
        }else {
            adStrategy=new ApplovinAd(context);
        }
        // The callback is set before iniAdSdk, so it is already in place while initialization
        // runs.
        adStrategy.setIsVipUserCallBack(callBack);
        iniAdSdk(listener);
    }

    /**
     * Takes a ready-made backend and skips the RAM check; only LoadApplovinAdManager uses it.
     */
    private MaxAdManger(AdStrategy adStrategy,MaxSDKListener listener,@Nullable ISVipUserCallBack callBack){
        this.adStrategy=adStrategy;
        adStrategy.setIsVipUserCallBack(callBack);
        iniAdSdk(listener);
    }

    /**
     * Each call replaces the shared instance, and destroy is not called on the old one here.
     */
    public static void LoadApplovinAdManager(Context context,@Nullable MaxSDKListener listener,@Nullable ISVipUserCallBack callBack){
            maxAdManger = new MaxAdManger(new ApplovinAd(context),listener,callBack);
    }

    /**
     * Routes through the RAM-based constructor, so the backend depends on the device state at the
     * time of this call.
     */
    public static void LoadMaxAdManager(Context context,@Nullable MaxSDKListener listener,@Nullable ISVipUserCallBack callBack){
        maxAdManger=new MaxAdManger(context,listener,callBack);
    }

    /**
     * 获取RAM信息（单位MB）：总内存与可用内存
     */
    private long[] geRam(Context context){
        long totalRam;
        long feeRam;
        long[] ram=new long[2];
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        totalRam=(memoryInfo.totalMem)/1024/1024;
        feeRam=(memoryInfo.availMem)/1024/1024;
        ram[0]=totalRam;
        ram[1]=feeRam;
        return ram;
    }

    /**
     * Shared instance set by the static loaders and read by getInstance; it stays null until a
     * loader runs.
     */
    private static  MaxAdManger maxAdManger;

    /**
     * Blocks while fetching the advertising ID, which the Play services library forbids on the
     * main thread, and logs it. Each checked exception is printed and swallowed, so callers get no
     * result or error either way.
     */
    public void determineAdvertisingInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			Log.i("MyData"," id "+info.getId());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例获取
     */
    @Nullable
    public static MaxAdManger getInstance() {
        return maxAdManger;
    }

    @Override
    public void addClickAdCount() {
        adStrategy.addClickAdCount();
    }

    @Override
    public void destroy() {
        adStrategy.destroy();
    }

    @Override
    public int getClickAdCount() {
        return adStrategy.getClickAdCount();
    }

    /**
     * 初始化广告sdk
     *
     * @param maxSDKListener maxSDKListener
     */
    @Override
    public void iniAdSdk(MaxSDKListener maxSDKListener) {
        // Both constructors call this once, after the VIP callback has been set.
        adStrategy.iniAdSdk(maxSDKListener);
    }

    @Override
    public boolean interIsReady() {
        return adStrategy.interIsReady();
    }

    /**
     * 判断激励广告是否获取失败
     */
    @Override
    public boolean isRewardedFailed() {
        return adStrategy.isRewardedFailed();
    }

    @Override
    public boolean isVipUser() {
        return adStrategy.isVipUser();
    }

    @Override
    public void loadMaxBannerAd(ViewGroup bannerContainer, int adType, int maxWith, int maxHeight, AdFailedListener adFailedListener) {
        adStrategy.loadMaxBannerAd(bannerContainer, adType, maxWith, maxHeight, adFailedListener);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup adNativeLayout, Activity activity, AdFailedListener listener) {
        adStrategy.loadMaxEditNativeAd(adNativeLayout, activity, listener);
    }

    @Override
    public void loadMaxInterAd(Activity activity) {
        adStrategy.loadMaxInterAd(activity);
    }

    @Override
    public void loadMaxRewardedAd(Activity activity) {
        adStrategy.loadMaxRewardedAd(activity);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup adNativeLayout) {
        adStrategy.loadMaxShareNativeAd(adNativeLayout);
    }

    @Override
    public void pauseEditNative() {
        adStrategy.pauseEditNative();
    }

    @Override
    public void resumeEditNative() {
        adStrategy.resumeEditNative();
    }

    @Override
    public void setIsShowAppOpenAD(boolean showAppOpenAD) {
        adStrategy.setIsShowAppOpenAD(showAppOpenAD);
    }

    /**
     * 设置监听器
     *
     * @param isVipUserCallBack 是否为vip
     */
    @Override
    public void setIsVipUserCallBack(@Nullable ISVipUserCallBack isVipUserCallBack) {
        adStrategy.setIsVipUserCallBack(isVipUserCallBack);
    }

    @Override
    public boolean showMaxInter(InsertCloseListener closeListener) {
        return adStrategy.showMaxInter(closeListener);
    }

    @Override
    public boolean showMaxRewarded(RewardedGetListener rewardedGet) {
        return adStrategy.showMaxRewarded(rewardedGet);
    }

    @Override
    public void stopLoopLoadEditNativeAd() {
        adStrategy.stopLoopLoadEditNativeAd();
    }

    @Override
    public void loadMaxBannerAd(String adUnitId, ViewGroup bannerContainer, int adType, int maxWidth, int maxHeight, AdFailedListener adFailedListener) {
        adStrategy.loadMaxBannerAd(adUnitId, bannerContainer, adType, maxWidth, maxHeight, adFailedListener);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup adNativeLayout, Activity activity, AdFailedListener listener, AdSuccessListener successListener) {
        adStrategy.loadMaxEditNativeAd(adNativeLayout, activity, listener, successListener);

    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup adNativeLayout, AdFailedListener failedListener) {
        adStrategy.loadMaxShareNativeAd(adNativeLayout, failedListener);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup adNativeLayout, AdFailedListener failedListener, AdActivateCallBack activateCallBack) {
        adStrategy.loadMaxShareNativeAd(adNativeLayout, failedListener, activateCallBack);
    }

    /**
     * Passed to the backend's initialization; the static loaders allow null here.
     */
    public interface MaxSDKListener {
        /**
         * 初始化成功
         */
        void onInitialize();
    }

    /**
     * 广告获取失败回调接口
     */
    public interface AdFailedListener {
        /**
         * 广告获取失败回调
         */
        void onAdFailed();
    }

    /**
     * 广告获取成功回调接口
     */
    public interface AdSuccessListener {
        /**
         * 广告获取成功回调
         */
        void onAdSuccess();
    }

    /**
     * Yes/no query handed to the share native load; what it gates is decided by the backend.
     */
    public interface AdActivateCallBack{
        boolean isActivate();
    }

    /**
     * 插页广告回调接口
     */
    public interface InsertCloseListener {
        /**
         * 广告关闭回调
         */
        void onClose();
        /**
         * 广告失败回调
         */
        void onAdFailed();
    }

    /**
     * 激励广告回调接口
     */
    public interface RewardedGetListener {
        /**
         * 广告奖励发放回调
         */
        void rewardedGet();

        /**
         * 广告消失
         */
        void adHidden();

    }

    /**
     * vip用户回调
     */
    public interface ISVipUserCallBack {

        /**
         * 返回：vip用户是否有效
         *
         * @return true 为 vip用户，false 为非vip用户
         */
        boolean isVipUser();

    }




}
