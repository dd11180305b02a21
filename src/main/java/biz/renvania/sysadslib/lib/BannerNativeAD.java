/*
 * Shows an AdMob native ad in a caller-supplied container. onLoadAD uses the inherited builder to
 * request an ad with AdChoices at the bottom left. showAd works with the inherited nativeAd: it
 * inflates the chosen layout as a NativeAdView, binds the headline, body, call to action and icon,
 * then swaps it into the parent with a show animation.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import biz.renvania.sysadslib.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import util.DensityUtil;

/**
 * admob 常规原生广告
 */
public class BannerNativeAD extends AbsNativePosition {

    /**
     * Layout inflated by showAd; its root must be a NativeAdView holding the four native_ad_*
     * views, since each is cast and used without a null check.
     */
    private int layoutID;

    /**
     * Uses the library's default banner-style native layout.
     */
    public BannerNativeAD(Activity activity, String nativeUnitId) {
        super(activity, nativeUnitId);
        layoutID = R.layout.layout_admob_banner_native;
    }

    public BannerNativeAD(Activity activity, String nativeUnitId, int nativeLayoutID) {
        super(activity, nativeUnitId);
        layoutID = nativeLayoutID;
    }

    @Override
    protected void onLoadAD() {
        // Without the inherited builder no request is sent and nothing is loaded.
        if (builder == null) {
            return;
        }

        // Each call builds a new AdLoader and sends a fresh request with default targeting.
        com.google.android.gms.ads.AdLoader adLoader = builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT).build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showAd(Context context, ViewGroup parent) {
        if (context == null) {
            return;
        }

        // With no loaded ad the parent is left untouched, including its visibility.
        if (nativeAd == null) {
            return;

        }
        // 将广告布局加进parent中
        parent.setVisibility(View.VISIBLE);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.show_ad_anim);
        // Clearing first restarts the animation if a previous show is still running.
        parent.clearAnimation();
        parent.startAnimation(showAnim);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root because it is attached to the parent only after the old children
        // are removed.
        com.google.android.gms.ads.nativead.NativeAdView adView = (com.google.android.gms.ads.nativead.NativeAdView) inflater.inflate(layoutID, null);

        TextView headline = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView bodyText = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView actionButton = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
        CircleImageView iconImage = (CircleImageView) adView.findViewById(R.id.native_ad_icon);
        iconImage.setClipOutLines(true);
        // Rounds the icon's corners by 5dp converted to pixels for this display.
        iconImage.setClipRadius(DensityUtil.dpToPx(context, 5.0F));

        headline.setTypeface(ADConfig.getTitleFont());
        bodyText.setTypeface(ADConfig.getSubheadFont());
        actionButton.setTypeface(ADConfig.getActionFont());

        // The registered asset views let the ad view link clicks on them to the ad.
        adView.setHeadlineView(headline);
        adView.setBodyView(bodyText);
        adView.setCallToActionView(actionButton);
        adView.setIconView(iconImage);

        headline.setText(nativeAd.getHeadline());

        // A missing body or call to action keeps its space (INVISIBLE), but a missing icon
        // collapses (GONE).
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            bodyText.setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            actionButton.setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        //为nativeAdView注册原生对象，管理点击/展示等回调
        adView.setNativeAd(nativeAd);
        // Replacing the children means repeated calls swap the ad rather than stack them.
        parent.removeAllViews();
        parent.addView(adView);
    }
}
