// Stand-in for the Giphy SDK's entry object (com.giphy.sdk is not on Maven Central):
// configure(context, apiKey, verbose) configures the SDK. It only keeps the key.
package com.giphy.sdk.ui;

import android.content.Context;

public class Giphy {

    public static final Giphy INSTANCE = new Giphy();

    public String apiKey;

    public void configure(Context context, String apiKey, boolean verbose) {
        this.apiKey = apiKey;
    }
}
