package app.webp.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;

/**
 * Applies a bitmap transformation to every frame of an animated webp.
 */
public class WebpTransformation extends WebpDrawableTransformation {

    public WebpTransformation(Transformation<Bitmap> wrapped) {
        super(wrapped);
    }
}
