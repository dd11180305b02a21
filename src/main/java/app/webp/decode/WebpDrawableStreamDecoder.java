/*
 * Exposes a WebpStreamDecoder as a Glide decoder from InputStream to WebpDrawable. Decoding and
 * the handles check both forward to the wrapped decoder with the same arguments, so its rules
 * alone decide which streams are taken and what comes back.
 */
package app.webp.decode;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

public class WebpDrawableStreamDecoder implements ResourceDecoder<InputStream, WebpDrawable> {

    private final ArrayPool arrayPool;
    private final WebpStreamDecoder streamDecoder;

    public WebpDrawableStreamDecoder(WebpStreamDecoder streamDecoder, ArrayPool arrayPool) {
        this.streamDecoder = streamDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource decode(InputStream source,
                                  int width,
                                  int height,
                                  Options options)
            throws IOException {
        return decodeStream(source, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        return canDecodeStream(source, options);
    }

    public Resource decodeStream(InputStream source, int width, int height, Options options)
            throws IOException {
        // Any IOException from the wrapped decoder propagates to the caller.
        return streamDecoder.decodeStream(source, width, height, options);
    }

    public boolean canDecodeStream(InputStream source, Options options) throws IOException {
        // Acceptance rests wholly on the wrapped decoder's stream check.
        return streamDecoder.canDecodeStream(source, options);
    }

}
