package biz.renvania.sysadslib.lib;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * Base of the AdMob banner loaders: each holds one banner view, loads it for an ad unit, either
 * alone or already added to a layout, and shows it in a layout later.
 */
public abstract class AdLoader {

    /**
     * Releases the banner view held, if any.
     */
    public abstract void clearAdView();

    /**
     * Loads a banner without adding it anywhere; showAd adds it later.
     */
    public abstract void loadAdView(Context con, String id);

    public abstract void showAd(ViewGroup layout);

    /**
     * Adds the banner to the layout, then loads it.
     */
    public abstract void loadAdView(Context con, ViewGroup layout, String id);

    /**
     * Like loadAdView(Context, ViewGroup, String), with the caller's listener on the banner.
     */
    public abstract void loadAdView(Context con, ViewGroup layout, String id, AdListener adListener);
}
