/*
 * Extends the shared ad callbacks with banner load, load-failure and refresh events.
 */
package app.listener;

public interface BannerListener extends AdEventListener {

    void onBannerAdLoaded(String adName);

    void onBannerAdLoadFailed(String adName, String error);

    void onBannerAdRefreshed(String adName, int adCount);
}
