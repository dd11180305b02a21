/*
 * Decodes only the first frame of an animated WebP into a Bitmap, drawing on the shared pools.
 * Streams are read fully into memory and sent down the buffer path. That path builds a WebpImage,
 * picks a sample size for the requested size, and pulls one frame from a WebpFrameDecoder. The
 * canDecode checks accept only animated WebP headers and refuse everything when DISABLE_BITMAP is
 * set.
 */
package app.webp.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.integration.webp.WebpImage;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class AnimatedWebpBitmapDecoder {

    /**
     * Request option, off by default; when it is true, both canDecode checks return false before
     * any header is read.
     */
    public static final Option<Boolean> DISABLE_BITMAP = Option.memory(
            "com.bumptech.glide.integration.webp.decoder.AnimatedWebpBitmapDecoder.DisableBitmap",
            false);

    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;
    private final GifBitmapProvider parser;

    public AnimatedWebpBitmapDecoder(ArrayPool arrayPool, BitmapPool bitmapPool) {
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        // The provider lends bitmaps and byte arrays from the two pools to each frame decoder.
        this.parser = new GifBitmapProvider(bitmapPool, arrayPool);
    }

    public Resource decodeStream(InputStream source, int outWidth, int outHeight, Options options) {
        byte[] data = ImageUtils.toByteArray(source);
        // Returns null when ImageUtils yields no bytes for the stream.
        if (data == null) {
            return null;
        }
        return decodeBuffer(ByteBuffer.wrap(data), outWidth, outHeight, options);
    }

    public Resource decodeBuffer(ByteBuffer byteBuffer, int outWidth, int outHeight,
                                        Options options) {
        // Copies the unread bytes, which moves the buffer's position to its limit.
        int remaining = byteBuffer.remaining();
        byte[] bytes = new byte[remaining];
        byteBuffer.get(bytes, 0, remaining);

        WebpImage webpImage = WebpImage.create(bytes);
        int sampleSize = ImageUtils.calculateSampleSize(webpImage.getWidth(), webpImage.getHeight(), outWidth, outHeight);
        WebpFrameDecoder decoder = new WebpFrameDecoder(parser, webpImage, byteBuffer, sampleSize);
        try {
            decoder.decodeNextFrame();
            Bitmap firstFrame = decoder.getNextFrame();
            return BitmapResource.obtain(firstFrame, bitmapPool);
        } finally {
            // Clears the frame decoder whether the frame was obtained or an exception was thrown.
            decoder.clear();
        }
    }

    public boolean canDecodeStream(InputStream source, Options options) throws IOException {
        if (options.get(DISABLE_BITMAP)) {
            return false;
        }
        return WebpHeaderParser.isAnimatedWebpType(WebpHeaderParser.getType(source, arrayPool));
    }

    public boolean canDecodeBuffer(ByteBuffer byteBuffer, Options options) throws IOException {
        if (options.get(DISABLE_BITMAP)) {
            return false;
        }
        return WebpHeaderParser.isAnimatedWebpType(WebpHeaderParser.getType(byteBuffer));
    }

}
