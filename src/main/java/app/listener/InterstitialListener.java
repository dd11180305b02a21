/*
 * Extends the shared ad callbacks with interstitial show, show-failure, load-failure, click and
 * reward events, each keyed by ad name.
 */
package app.listener;

public interface InterstitialListener extends AdEventListener {

  void onInterstitialAdShown(String adName);

  void onInterstitialAdShowFailed(String adName, String error);

  void onInterstitialAdLoadFailed(String adName, String error);
  
  void onInterstitialAdClicked(String adName);

	void onInterstitialAdRewarded(String adName, int credit);
}
