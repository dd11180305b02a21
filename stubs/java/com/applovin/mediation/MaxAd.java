// Stand-in for the AppLovin MAX ad type (not on Maven Central). No ad ever fills, so none exists.
package com.applovin.mediation;

public interface MaxAd {
}
