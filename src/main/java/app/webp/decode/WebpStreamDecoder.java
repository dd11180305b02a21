/*
 * Wraps a ByteBufferWebpDecoder for stream input: decodeStream buffers the whole stream in memory
 * and passes the bytes on. canDecodeStream checks the option and the header itself, while buffer
 * checks go to the wrapped decoder unchanged.
 */
package app.webp.decode;

import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes an animated WebP stream into a drawable by reading it whole and handing the bytes to
 * ByteBufferWebpDecoder, whose disable option it honours too.
 */
public class WebpStreamDecoder {

    private final ByteBufferWebpDecoder bufferDecoder;
    private final ArrayPool arrayPool;

    public WebpStreamDecoder(ByteBufferWebpDecoder bufferDecoder, ArrayPool arrayPool) {
        this.bufferDecoder = bufferDecoder;
        this.arrayPool = arrayPool;
    }

    public Resource decodeStream(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = ImageUtils.toByteArray(source);
        // A read error gives null rather than an exception; the requested width and height pass on
        // unchanged.
        if (data == null) {
            return null;
        }
        return bufferDecoder.decodeBuffer(ByteBuffer.wrap(data), width, height, options);
    }

    public boolean canDecodeStream(InputStream source, Options options) throws IOException {
        // The option is checked first, so with animation disabled the stream is not read at all.
        if (options.get(ByteBufferWebpDecoder.DISABLE_ANIMATION)) {
            return false;
        }
        return WebpHeaderParser.isAnimatedWebpType(WebpHeaderParser.getType(source, arrayPool));
    }

    public boolean canDecodeBuffer(ByteBuffer byteBuffer, Options options) throws IOException {
        return bufferDecoder.canDecodeBuffer(byteBuffer, options);
    }
}
