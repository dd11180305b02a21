// Stand-in base of the AppLovin MAX full-screen ads (not on Maven Central). No ad ever fills: each
// load reports a failure on the main looper, so the ad is never ready and showAd has nothing to show.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class MaxUnfilledAd<L extends MaxAdListener> {
    private final String adUnitId;
    private L listener;

    MaxUnfilledAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
