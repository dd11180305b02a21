// Stand-in for the Google Mobile Ads reward item (play-services-ads is not on Maven Central).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
