/*
 * Lets a WebpStreamDecoder serve ByteBuffer input. Decoding wraps the buffer as an InputStream and
 * passes it on, while the handles check goes to the stream decoder's own buffer test without any
 * stream conversion.
 */
package app.webp.decode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferToStreamDecoder implements ResourceDecoder<ByteBuffer, Object> {

    private final WebpStreamDecoder streamDecoder;

    public ByteBufferToStreamDecoder(WebpStreamDecoder streamDecoder) {
        this.streamDecoder = streamDecoder;
    }

    @Override
    public Resource decode(ByteBuffer byteBuffer, int outWidth, int outHeight, Options options)
            throws IOException {
        return decodeBuffer(byteBuffer, outWidth, outHeight, options);
    }

    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) throws IOException {
        return canDecodeBuffer(byteBuffer, options);
    }


    public Resource decodeBuffer(ByteBuffer byteBuffer, int outWidth, int outHeight,
                                        Options options) throws IOException {
        // Glide's ByteBufferUtil supplies the stream view of the buffer.
        InputStream stream = com.bumptech.glide.util.ByteBufferUtil.toStream(byteBuffer);
        return streamDecoder.decodeStream(stream, outWidth, outHeight, options);
    }

    public boolean canDecodeBuffer(ByteBuffer byteBuffer, Options options) throws IOException {
        // Acceptance is left entirely to the wrapped decoder's buffer check.
        return streamDecoder.canDecodeBuffer(byteBuffer, options);
    }

}
