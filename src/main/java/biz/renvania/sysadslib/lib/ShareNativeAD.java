/*
 * Loads a native ad through the builder inherited from AbsNativePosition and renders it into a
 * container. onLoadAD sets up a muted video with landscape media and AdChoices in the top left
 * before sending the request. showAd inflates the layout, binds the headline, body, call-to-action
 * and icon, attaches the ad, then clears nativeAd so each loaded ad is shown once. Together,
 * layoutId and isNeedUpdateMediaViewHeight decide whether the media height is recomputed from the
 * container width.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.renvania.sysadslib.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import util.DensityUtil;

public class ShareNativeAD extends AbsNativePosition {

    /**
     * -1 selects the default layout_admob_native, and any other value is a custom layout resource.
     */
    private int layoutId;

    /**
     * Read only when layoutId is not -1 at the start of showAd.
     */
    private boolean isNeedUpdateMediaViewHeight;


    public ShareNativeAD(Activity activity, String admobAdUnitId) {
        super(activity, admobAdUnitId);
        this.layoutId = -1;
        isNeedUpdateMediaViewHeight = true;
    }

    @Override
    protected void onLoadAD() {
        // The builder comes from the superclass; if it is null, no request is sent.
        if (builder == null) {
            return;
        }
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .build();

        builder.withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
    }


    public void setClickToVIPListener(View.OnClickListener clickToVIPListener) {

    }


    @Override
    public void showAd(Context context, ViewGroup viewGroup) {
        if (context == null) {
            return;
        }
        // Returns early when no ad is loaded or the last one has already been shown.
        if(nativeAd==null){
            return;
        }
        if (viewGroup == null) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        boolean needResetMediaHeight = false;

        // layoutId is overwritten here, so later calls take the else branch. With the flag true,
        // even the default layout is resized from its second display onward.
        if (layoutId == -1) {
            layoutId = R.layout.layout_admob_native;
        } else {
            if (isNeedUpdateMediaViewHeight) {
                needResetMediaHeight = true;
            }
        }

        NativeAdView adView = (NativeAdView) inflater.inflate(layoutId, null, false);

        MediaView mediaView = adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        if (needResetMediaHeight) {
            int width = viewGroup.getWidth();
            // Height is the container width minus 12dp in pixels, times 0.56, rounded. At 1080 px
            // wide and 36 px for 12dp, this gives 1044 × 0.56 = 584.64, which rounds to 585. A
            // container not yet laid out has width 0, which gives a negative height and leaves the
            // layout's own size.
            int height = Math.round((width - DensityUtil.dpToPx(context,12f))* 0.56f);
            if (height > 0) {
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                mediaView.setLayoutParams(params);
            }
        }


        TextView tvTitle = adView.findViewById(R.id.native_ad_title);
        TextView tvContent = adView.findViewById(R.id.native_ad_social_context);
        TextView tvButton = adView.findViewById(R.id.native_ad_call_to_action);

        // Fonts come from the shared ADConfig, not from the layout XML.
        tvTitle.setTypeface(ADConfig.getTitleFont());
        tvContent.setTypeface(ADConfig.getSubheadFont());
        tvButton.setTypeface(ADConfig.getActionFont());

        adView.setHeadlineView(tvTitle);
        adView.setBodyView(tvContent);
        adView.setCallToActionView(tvButton);
        adView.setIconView(adView.findViewById(R.id.native_ad_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call-to-action is made INVISIBLE so it keeps its space, while a
        // missing icon below is GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The ad is attached only after all asset views have been registered on adView.
        adView.setNativeAd(nativeAd);
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        // Clearing the ad makes the next showAd return early until a new ad is assigned.
        nativeAd = null;
    }

    public ShareNativeAD(Activity activity, String admobAdUnitId, int layoutId) {
        super(activity, admobAdUnitId);
        this.isNeedUpdateMediaViewHeight = true;
        this.layoutId = layoutId;
    }


    /**
     * Lets the caller turn off the media height recomputation for a custom layout.
     */
    public ShareNativeAD(Activity activity, String admobAdUnitId, int layoutId, boolean isNeedUpdateMediaViewHeight) {
        super(activity, admobAdUnitId);
        this.layoutId = layoutId;
        this.isNeedUpdateMediaViewHeight = isNeedUpdateMediaViewHeight;
    }
}
