/*
 * Exposes AnimatedWebpBitmapDecoder as a Glide stream decoder that yields only the first frame of
 * an animated WebP as a Bitmap. Both methods forward directly, so DISABLE_BITMAP and the
 * animated-header check decide what it takes.
 */
package app.webp.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

public class WebpBitmapStreamDecoder implements ResourceDecoder<InputStream, Bitmap> {

    private final AnimatedWebpBitmapDecoder bitmapDecoder;

    public WebpBitmapStreamDecoder(AnimatedWebpBitmapDecoder bitmapDecoder) {
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    public Resource decode(InputStream source, int width, int height, Options options) {
        return decodeStream(source, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        return canDecodeStream(source, options);
    }

    public Resource decodeStream(InputStream source, int width, int height, Options options) {
        // The wrapped decoder reads the whole stream into memory before decoding.
        return bitmapDecoder.decodeStream(source, width, height, options);
    }

    public boolean canDecodeStream(InputStream source, Options options) throws IOException {
        return bitmapDecoder.canDecodeStream(source, options);
    }
}
