/*
 * Exposes the first-frame Bitmap decoding of AnimatedWebpBitmapDecoder as a Glide decoder for
 * ByteBuffer input. Both decode and handles forward their arguments unchanged, so the
 * DISABLE_BITMAP option and the animated-header check decide which buffers it takes.
 */
package app.webp.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AnimatedWebpByteBufferDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    private final AnimatedWebpBitmapDecoder decoder;

    public AnimatedWebpByteBufferDecoder(AnimatedWebpBitmapDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public Resource decode(ByteBuffer byteBuffer,
                                  int outWidth,
                                  int outHeight,
                                  Options options) {
        return decodeBuffer(byteBuffer, outWidth, outHeight, options);
    }

    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) throws IOException {
        return canDecodeBuffer(byteBuffer, options);
    }


    public Resource decodeBuffer(ByteBuffer byteBuffer, int outWidth, int outHeight,
                                        Options options) {
        // The wrapped decoder copies out the buffer's unread bytes, so the buffer is left at its
        // limit.
        return decoder.decodeBuffer(byteBuffer, outWidth, outHeight, options);
    }

    public boolean canDecodeBuffer(ByteBuffer byteBuffer, Options options) throws IOException {
        return decoder.canDecodeBuffer(byteBuffer, options);
    }

}
