// Stand-in for the Pangle (TikTok) rewarded-video ad of the ad SDK (o7.TTRewardVideoAd), which is
// not served. The app only holds a reference of this type; no ad is ever loaded.
package o7;

public interface TTRewardVideoAd {
}
