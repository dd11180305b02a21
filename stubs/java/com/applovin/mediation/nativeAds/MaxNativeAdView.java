// Stand-in for the AppLovin MAX native ad view (not on Maven Central): inflates the binder's
// layout into itself and finds the asset views the binder names; an id left unset gives null.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final TextView titleTextView;
    private final TextView bodyTextView;
    private final TextView advertiserTextView;
    private final Button callToActionButton;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        titleTextView = find(binder.titleTextViewId);
        bodyTextView = find(binder.bodyTextViewId);
        advertiserTextView = find(binder.advertiserTextViewId);
        callToActionButton = find(binder.callToActionButtonId);
    }

    private <T extends View> T find(int id) {
        return id == 0 ? null : findViewById(id);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public TextView getAdvertiserTextView() {
        return advertiserTextView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }
}
