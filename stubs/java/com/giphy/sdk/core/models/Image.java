// Stand-in for the Giphy SDK's single rendition (com.giphy.sdk is not on Maven Central): its width
// and GIF address.
package com.giphy.sdk.core.models;

public class Image {

    private final int width;
    private final String gifUrl;

    public Image(int width, String gifUrl) {
        this.width = width;
        this.gifUrl = gifUrl;
    }

    public int getWidth() {
        return width;
    }

    public String getGifUrl() {
        return gifUrl;
    }
}
