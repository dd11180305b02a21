/*
 * Builds a Google Mobile Ads AdView in the medium-rectangle size and loads it with a default
 * AdRequest. The view is either left detached for a later showAd call, or added to a given layout
 * before loading. The single adView field holds the view from the most recent loadAdView call,
 * which replaces any earlier one, and clearAdView destroys it. Any exception or error thrown
 * during setup is caught and printed rather than passed to the caller.
 */
package biz.renvania.sysadslib.lib;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AD300_250AdmobLoder extends AdLoader{
    private AdView adView;
    @Override
    public void clearAdView() {
        // Destroys the view but leaves the field pointing at it, so getAdView and showAd still see
        // the destroyed instance.
        if (adView!=null){
            adView.destroy();
        }
    }

    public AdView getAdView() {
        return adView;
    }

    //300_250
    @Override
    public void loadAdView(Context con, String id) {
        try {

            // In this variant the view is not attached to anything, so the caller must pass a
            // layout to showAd before it can appear.
            adView = new AdView(con);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(id);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder","onAdClosed");
                }

                public void onAdFailedToLoad(int errorCode) {
                    Log.v("AdmobAdLoder","onAdFailedToLoad");
                }

                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder","onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder","onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                }

            });
            // Loading runs asynchronously; this method returns before any of the listener
            // callbacks above fire.
            adView.loadAd(adRequest);


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(ViewGroup layout) {
        if (adView!=null){
            // Android throws if a view that already has a parent is added again, so showAd should
            // run at most once per loaded view unless it is removed first.
            layout.addView(adView);
        }
    }

    @Override
    public void loadAdView(Context con, ViewGroup layout, String id) {
        try {

            adView=new AdView(con);
            adView.setAdUnitId(id);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // The view is attached before the request is built, so the layout holds the slot while
            // the ad is still loading.
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder","onAdClosed");
                }

                public void onAdFailedToLoad(int errorCode) {
                    Log.v("AdmobAdLoder","onAdFailedToLoad");
                }

                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder","onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder","onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    Log.v("AdmobAdLoder","onAdLoaded");
                }

            });
            adView.loadAd(adRequest);


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAdView(Context con, ViewGroup layout, String id, final AdListener adListener) {
        try {

            adView=new AdView(con);
            adView.setAdUnitId(id);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The caller's listener replaces the logging listener, so every ad event goes only to
            // the caller.
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
