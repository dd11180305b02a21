package app.webp.decode;

import com.bumptech.glide.integration.webp.WebpImage;
import com.bumptech.glide.integration.webp.decoder.WebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpFrameCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.nio.ByteBuffer;

/**
 * The frame decoder of an animated WebP: webpdecoder's WebpDecoder, under the names the decoders
 * call.
 */
public class WebpFrameDecoder extends WebpDecoder {

    public WebpFrameDecoder(GifBitmapProvider parser, WebpImage webpImage, ByteBuffer byteBuffer, int sampleSize) {
        super(parser, webpImage, byteBuffer, sampleSize);
    }

    public WebpFrameDecoder(GifBitmapProvider parser, WebpImage webpImage, ByteBuffer byteBuffer, int sampleSize,
                            WebpFrameCacheStrategy cacheStrategy) {
        super(parser, webpImage, byteBuffer, sampleSize,
                cacheStrategy != null ? cacheStrategy : WebpFrameCacheStrategy.AUTO);
    }

    /**
     * Moves to the next frame; getNextFrame then draws it.
     */
    public void decodeNextFrame() {
        advance();
    }
}
