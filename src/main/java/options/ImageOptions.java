package options;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options the gallery applies.
 */
public class ImageOptions {

    public static RequestOptions centerCrop() {
        return RequestOptions.centerCropTransform();
    }
}
