// Stand-in for the Pangle (TikTok) rewarded-video ad of the ad SDK, which is
// not served. The app only holds a reference of this type; no ad is ever loaded.
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
}
