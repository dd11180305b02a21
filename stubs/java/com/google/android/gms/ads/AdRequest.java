// Stand-in for the Google Mobile Ads request (play-services-ads is not on Maven Central).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
