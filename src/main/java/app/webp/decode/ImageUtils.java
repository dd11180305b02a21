package app.webp.decode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte and size helpers shared by the WebP decoders.
 */
public class ImageUtils {

    /**
     * Reads the whole stream; null when it cannot be read.
     */
    public static byte[] toByteArray(InputStream source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(64 * 1024);
        byte[] buffer = new byte[16 * 1024];
        try {
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /**
     * The largest power of two by which the source can shrink and still cover the requested
     * size; 1 when the request is unknown or larger. Example: 1000x800 into 200x200 gives 4.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        int factor = Math.min(srcWidth / reqWidth, srcHeight / reqHeight);
        int sampleSize = Math.max(1, Integer.highestOneBit(Math.max(1, factor)));
        return sampleSize;
    }
}
