// Stand-in for the Giphy SDK's renditions of one media (com.giphy.sdk is not on Maven Central).
package com.giphy.sdk.core.models;

public class Images {

    private final Image downsized;

    public Images(Image downsized) {
        this.downsized = downsized;
    }

    public Image getDownsized() {
        return downsized;
    }
}
