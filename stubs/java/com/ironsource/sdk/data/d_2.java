/*
 * Stand-in for the IronSource ad SDK's event tag types (not served). Only app/listener names them;
 * no ad is ever loaded or filled, so no event is ever sent.
 */
package com.ironsource.sdk.data;

public class d_2 {

    /**
     * The ad product an event belongs to.
     */
    public enum e_2 {
        Interstitial, RewardedVideo, Banner
    }
}
