// Stand-in for the AppLovin MAX app-open ad (not on Maven Central). No ad ever fills (MaxUnfilledAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxUnfilledAd<MaxAdListener> {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }
}
