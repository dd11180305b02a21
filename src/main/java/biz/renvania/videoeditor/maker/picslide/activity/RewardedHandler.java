/*
 * Holds ad state for the app in one static instance. CreateAD builds that instance from three ad
 * unit IDs, and getInstance returns it (null before CreateAD) after swapping in the caller's
 * Activity. Loading is asynchronous: the load callbacks store the rewarded and interstitial ads in
 * fields, and each show path consumes its ad by clearing the field. Rewards and cancellations go
 * to every registered RewardedHandlerListener. When no rewarded ad is ready, the user is sent to a
 * Wi-Fi dialog if offline; otherwise any loaded interstitial is shown and the reward is granted
 * anyway.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import biz.renvania.videoeditor.maker.picslide.view.ConnectWifiDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fentalix.giphy.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.ad.LoadTencentTableScreenAD;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import util.NetworkUtil;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import bitmap.AssetBitmapUtil;

public class RewardedHandler {

    private final String rewardedWatermarkID;
    private final String rewardedMaterialID;
    private final String reserveID;

    private RewardedAd watermarkAd;
    private RewardedAd materialAd;
    private InterstitialAd reserveIAd;
    private TTRewardVideoAd loadRewardVideoTTAD;
    private LoadTencentTableScreenAD tencentTableScreenAD;

    private Activity activity;
    private ConnectWifiDialog connectWifiDialog;
    /**
     * Replaced on every CreateAD call, which drops the listeners and loaded ads of the previous
     * instance.
     */
    private static RewardedHandler rewardedHandler;
    /**
     * Each event loops over this whole list in order; onDestroy empties it.
     */
    private final List<RewardedHandlerListener> rewardedHandlerListeners;

    public interface RewardedHandlerListener {
        void buy(BuyMaterial buyMaterial);
        void cancelBuy(BuyMaterial buyMaterial);
        void cancelWatermark();
        void showBuyView(WBRes wbRes);
    }

    public static void CreateAD(Activity activity ,String rewardedWatermarkID, String rewardedMaterialID, String reserveID){
        rewardedHandler = new RewardedHandler(activity, rewardedWatermarkID, rewardedMaterialID, reserveID);
    }


    public static RewardedHandler getInstance(Activity activity) {
        // Later shows and dialogs use the most recent non-null Activity passed here; passing null
        // keeps the previous one.
        if(rewardedHandler!=null && activity!=null) rewardedHandler.activity = activity;
        return rewardedHandler;
    }

    private RewardedHandler(Activity activity ,String rewardedWatermarkID, String rewardedMaterialID, String reserveID) {
        this.activity = activity;
        this.rewardedWatermarkID = rewardedWatermarkID;
        this.rewardedMaterialID = rewardedMaterialID;
        this.reserveID = reserveID;
        rewardedHandlerListeners = new ArrayList<>();
    }


    private void loadAdmobInterstitialAd(){

        if(isVipUser())return;

        // On success the callback stores the ad in reserveIAd, and on failure it sets reserveIAd
        // to null, so showAdmobInterstitialAd sees only a ready ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), reserveID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                reserveIAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                reserveIAd = null;
            }
        });

    }

    /**
     * Returns true only when an interstitial was loaded and shown; otherwise nothing happens and
     * it returns false.
     */
    public boolean showAdmobInterstitialAd(){

        if(reserveIAd!=null){
            reserveIAd.show(activity);
            // reserveIAd is cleared on show. It is set again only when this reload's callback
            // sets the new ad.
            reserveIAd = null;
            loadAdmobInterstitialAd();
            return true;
        }
        return false;
    }

    /**
     * Cancel just dismisses the dialog, and the dismiss listener clears the field. Connect clears
     * the field itself and opens the system Wi-Fi settings.
     */
    private void showConnWifiDialog(){
        connectWifiDialog = new ConnectWifiDialog(activity, R.style.dialog,
                AssetBitmapUtil.loadBitmap(activity.getResources(), "ad/img_no_internet_mymovie.png"));
        connectWifiDialog.show();

        connectWifiDialog.setConnWifiListener(new ConnectWifiDialog.ConnWifiInterface() {
            @Override
            public void onClickCancel() {
                if(connectWifiDialog!=null)connectWifiDialog.dismiss();
            }

            @Override
            public void onClickConnWifi() {
                connectWifiDialog.setOnDismissListener(null);
                connectWifiDialog.dismiss();
                connectWifiDialog = null;
                activity.startActivity(new Intent()
                        .setAction(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        connectWifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                connectWifiDialog = null;
            }
        });

    }

    public void loadTencentdAD(View installAddApkDialog){

        // When no network is available, neither the Tencent ad nor any AdMob ad is loaded.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            try {
                // loaded by reflection so the Tencent module stays optional
                Class tencentTableScreenADClass = Class.forName("mobi.alriro.tencentad.advertisement.TencentTableScreenAD");
                Constructor tencentTableScreenADConstructor = tencentTableScreenADClass.getConstructor();
                Object tencentTableScreenADObj = tencentTableScreenADConstructor.newInstance();

                // An object of the wrong type, like any exception from the lookup or construction,
                // falls back to loading the AdMob ads.
                if(tencentTableScreenADObj instanceof LoadTencentTableScreenAD){
                    tencentTableScreenAD = (LoadTencentTableScreenAD) tencentTableScreenADObj;
                    tencentTableScreenAD.onInit(activity, installAddApkDialog);
                }else {
                    loadRewardedAD();
                }

            } catch (Exception e) {
                e.printStackTrace();
                loadRewardedAD();
            }
        }

    }



    public void loadRewardedAD(){
        if(isVipUser())return;

        // All three loads are asynchronous, so the order in which they finish is not fixed.
        loadMaterialRewardedAd();
        loadWatermarkRewardedAd();
        loadAdmobInterstitialAd();
    }

    private void loadRewardTTAd(){
    }

    public void loadWatermarkRewardedAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);

                // A failed load leaves watermarkAd unchanged, unlike the interstitial, which is
                // cleared on failure.
                watermarkAd = rewardedAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        };
        RewardedAd.load(getActivity(), rewardedWatermarkID, adRequest, adLoadCallback);
    }
    public void loadMaterialRewardedAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                materialAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        };
        RewardedAd.load(getActivity(), rewardedMaterialID, adRequest, adLoadCallback);
    }

    /**
     * Returns silently for a null WBRes, a null BuyMaterial or isLook() false. Otherwise every
     * listener is asked to show its buy view; no ad is shown here.
     */
    public void showUesRewardedDialog(WBRes wbRes){
        if(wbRes==null)return;
        BuyMaterial buyMaterial = wbRes.getBuyMaterial();
        if(buyMaterial==null)return;

        if(!buyMaterial.isLook()) return;

        for (RewardedHandlerListener listener : rewardedHandlerListeners){
            listener.showBuyView(wbRes);
        }

    }

    public void showUesRewarded(WBRes wbRes){
        if(wbRes==null)return;
        BuyMaterial buyMaterial = wbRes.getBuyMaterial();
        if(buyMaterial==null)return;

        if(!buyMaterial.isLook()) return;

        // Same guards as showUesRewardedDialog, but this one goes straight to the ad, and its
        // boolean result is discarded.
        showRewardedAd(buyMaterial);

    }

    private boolean showRewardedAd(BuyMaterial buyMaterial){

        if(buyMaterial==null)return false;

        if(materialAd != null){

            // Dismissal also happens after a reward has been earned. So whether cancelBuy is sent
            // then as well depends on isLook() at that moment, for example after a buy listener
            // has run.
            materialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();

                    if(buyMaterial.isLook()){
                        for (RewardedHandlerListener listener : rewardedHandlerListeners){
                            listener.cancelBuy(buyMaterial);
                        }
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);

                    if(buyMaterial.isLook()){
                        for (RewardedHandlerListener listener : rewardedHandlerListeners){
                            listener.cancelBuy(buyMaterial);
                        }
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    super.onAdShowedFullScreenContent();
                }
            });
            // Every listener gets buy only when the SDK reports an earned reward.
            materialAd.show(activity, rewardItem -> {
                for (RewardedHandlerListener listener : rewardedHandlerListeners){
                    listener.buy(buyMaterial);
                }
            });
            // Cleared right after show so the same ad is never shown twice; a new one is present
            // only once loadMaterialRewardedAd's callback stores it.
            materialAd = null;
        }else {

            // Offline with no ad ready, the Wi-Fi dialog opens, no listener is called, and the
            // method returns false.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                showConnWifiDialog();

                return false;
            }

            // Online, the interstitial shows only if one is loaded, and its result is ignored; the
            // purchase is granted either way.
            showAdmobInterstitialAd();

            for (RewardedHandlerListener listener : rewardedHandlerListeners){
                listener.buy(buyMaterial);
            }
        }

        return true;
    }
    public boolean showCancelWatermarkRewardedAd(){
        // Logs the Pangle ad field, which is declared here but never assigned in this class.
        Log.e("TAG", "showCancelWatermarkRewardedAd: "+loadRewardVideoTTAD );

        if(watermarkAd != null){

            // These callbacks only call super, so a watermark ad closed without a reward notifies
            // no listener.
            watermarkAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });

            watermarkAd.show(activity, rewardItem -> {
                for (RewardedHandlerListener listener : rewardedHandlerListeners){
                    listener.cancelWatermark();
                }
            });
            // Cleared at once so this ad cannot be shown again; a new one arrives only through
            // loadWatermarkRewardedAd.
            watermarkAd = null;

        }else {

            // Same fallback as the material ad: Wi-Fi dialog and false when offline, otherwise any
            // ready interstitial and then cancelWatermark for every listener.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                showConnWifiDialog();
                return false;
            }

            showAdmobInterstitialAd();

            for (RewardedHandlerListener listener : rewardedHandlerListeners){
                listener.cancelWatermark();
            }

        }

        return true;
    }

    public void addRewardedHandlerListener(RewardedHandlerListener rewardedHandlerListener){
        // ArrayList keeps duplicates, so a listener added twice is notified twice, and one remove
        // call takes out a single occurrence.
        rewardedHandlerListeners.add(rewardedHandlerListener);
    }
    public void delRewardedHandlerListener(RewardedHandlerListener rewardedHandlerListener){
        rewardedHandlerListeners.remove(rewardedHandlerListener);
    }

    public Activity getActivity() {
        return activity;
    }

    public void onResume(){

    }

    public void onPause(){

    }

    public void onDestroy(){
        // Only the listeners are dropped; loaded ads, the Activity and the static instance remain.
        rewardedHandlerListeners.clear();
    }

    private boolean isVipUser(){
        // Always false, so the VIP checks in loadAdmobInterstitialAd and loadRewardedAD never stop
        // a load.
        return false;
    }

}
