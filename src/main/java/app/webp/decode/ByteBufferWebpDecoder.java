/*
 * Turns a ByteBuffer holding an animated WebP into a WebpDrawableResource. The unread bytes are
 * copied into a WebpImage, and a sample size is chosen against the requested size. A
 * WebpFrameDecoder, built with the request's frame cache strategy, then decodes one frame before
 * the drawable takes over. The handles check accepts only animated WebP headers and is switched
 * off by DISABLE_ANIMATION.
 */
package app.webp.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.integration.webp.WebpImage;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableResource;
import com.bumptech.glide.integration.webp.decoder.WebpFrameCacheStrategy;
import com.bumptech.glide.integration.webp.decoder.WebpFrameLoader;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.UnitTransformation;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Builds an animated WebpDrawable with the first frame decoded up front. The frame decoder goes
 * into the drawable and is only cleared here when the first frame is missing.
 */
public class ByteBufferWebpDecoder implements ResourceDecoder<ByteBuffer, WebpDrawable> {

    /**
     * Off by default; only handles reads it, so calling decode directly still builds an animated
     * drawable.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.memory(
            "com.bumptech.glide.integration.webp.decoder.ByteBufferWebpDecoder.DisableAnimation",
            false);

    /**
     * Held as the application context rather than the context passed in.
     */
    private final Context appContext;
    private final BitmapPool bitmapPool;
    /**
     * Supplies pooled bitmaps and arrays to every frame decoder made here.
     */
    private final GifBitmapProvider parser;

    public ByteBufferWebpDecoder(Context context, ArrayPool arrayPool, BitmapPool bitmapPool) {
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.parser = new GifBitmapProvider(bitmapPool, arrayPool);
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

        // Copying moves the buffer's position to its limit.
        int remaining = byteBuffer.remaining();
        byte[] bytes = new byte[remaining];
        byteBuffer.get(bytes, 0, remaining);

        WebpImage webpImage = WebpImage.create(bytes);
        int sampleSize = ImageUtils.calculateSampleSize(webpImage.getWidth(), webpImage.getHeight(), outWidth, outHeight);
        // The frame cache strategy comes from the request options.
        WebpFrameCacheStrategy decodeFormat = options.get(WebpFrameLoader.FRAME_CACHE_STRATEGY);
        WebpFrameDecoder decoder = new WebpFrameDecoder(parser, webpImage, byteBuffer, sampleSize,
                decodeFormat);
        // The first frame is decoded before the drawable is built, and is passed to it as its
        // initial bitmap.
        decoder.decodeNextFrame();
        Bitmap firstFrame = decoder.getNextFrame();
        // The caller then gets null instead of a resource.
        if (firstFrame == null) {
            decoder.clear();
            return null;
        }
        // UnitTransformation leaves frames unchanged; the requested width and height are passed to
        // the drawable along with it.
        UnitTransformation<Bitmap> unitTransformation = UnitTransformation.get();
        WebpDrawable result = new WebpDrawable(appContext, decoder, bitmapPool, unitTransformation,
                outWidth, outHeight, firstFrame);
        return new WebpDrawableResource(result);
    }

    public boolean canDecodeBuffer(ByteBuffer byteBuffer, Options options) throws IOException {
        // When set, returns false before any header bytes are read.
        if (options.get(DISABLE_ANIMATION)) {
            return false;
        }
        return WebpHeaderParser.isAnimatedWebpType(WebpHeaderParser.getType(byteBuffer));
    }

}
