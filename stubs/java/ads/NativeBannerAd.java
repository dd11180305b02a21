/*
 * Stand-in for the native banner ad SDK the share screen names. No ad is ever loaded.
 */
package ads;

public class NativeBannerAd {
}
