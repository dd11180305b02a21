/*
 * Adapts any ByteBuffer decoder to InputStream input by reading the whole stream into a byte array
 * and wrapping it in a ByteBuffer. Acceptance is decided here, not by the wrapped decoder:
 * DISABLE_ANIMATION turns it off, and otherwise the stream's header must report an animated WebP.
 */
package app.webp.decode;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamToByteBufferWebpDecoder implements ResourceDecoder<InputStream, Object> {

    /**
     * Its key differs from ByteBufferWebpDecoder's option of the same name, so setting one does
     * not affect the other.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.memory(
            "com.bumptech.glide.integration.webp.decoder.StreamWebpDecoder.DisableAnimation",
            false);

    private final ArrayPool arrayPool;
    /**
     * Any result type is accepted, and decode returns whatever resource this decoder produces.
     */
    private final ResourceDecoder<ByteBuffer, ?> byteBufferDecoder;

    public StreamToByteBufferWebpDecoder(ResourceDecoder<ByteBuffer, ?> byteBufferDecoder, ArrayPool arrayPool) {
        this.byteBufferDecoder = byteBufferDecoder;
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
        byte[] data = ImageUtils.toByteArray(source);
        // A stream that ImageUtils cannot turn into bytes yields null without calling the buffer
        // decoder.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    public boolean canDecodeStream(InputStream source, Options options) throws IOException {
        if (options.get(DISABLE_ANIMATION)) {
            return false;
        }
        // Header parsing borrows buffers from the array pool.
        return WebpHeaderParser.isAnimatedWebpType(WebpHeaderParser.getType(source, arrayPool));
    }

}
