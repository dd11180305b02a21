// Stand-in for the AppLovin MAX revenue listener (not on Maven Central).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
