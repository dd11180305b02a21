// Stand-in for the Giphy SDK's media model (com.giphy.sdk is not on Maven Central): a GIF's id and
// its downsized rendition, which is what the app reads.
package com.giphy.sdk.core.models;

public class Media {

    private final String id;
    private final Images images;

    public Media(String id, Images images) {
        this.id = id;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}
