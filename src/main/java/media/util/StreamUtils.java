/*
 * Copies, drains and closes streams, with an optional progress check that can stop a copy early.
 * copyStream leaves both streams open, while drain always closes its input.
 */
package media.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {

    public static boolean copyStream(
            InputStream is,
            OutputStream os,
            ContinueCheck continueCheck,
            int bufferSize) throws IOException {

        int totalMapped = 0;
        int totalToMap = is.available();
        // available() is only an estimate; a value of zero or less falls back to 500 KiB as the
        // progress total.
        if (totalToMap <= 0) totalToMap = 500 * 1024;
        byte[] bytes = new byte[bufferSize];

        // The check runs once before any read, so the caller can cancel at 0 bytes; an aborted
        // copy returns false without flushing.
        if (shouldAbort(continueCheck, totalMapped, totalToMap)) return false;

        int mapped;
        while ((mapped = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, mapped);
            totalMapped += mapped;
            if (shouldAbort(continueCheck, totalMapped, totalToMap)) return false;
        }

        os.flush();
        return true;
    }


    public static void drain(InputStream inputStream) {
        byte[] buffer = new byte[32 * 1024];
        try {
            int mapped = inputStream.read(buffer, 0, buffer.length);
            while (mapped != -1) {
                mapped = inputStream.read(buffer, 0, buffer.length);
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    private static boolean shouldAbort(ContinueCheck continueCheck, int totalMapped, int totalToMap) {

        if (continueCheck == null) return false;
        if (continueCheck.shouldContinue(totalMapped, totalToMap)) return false;

        // A refusing check aborts only below 75 percent; e.g. 400 of 500 KiB is 80 percent, so the
        // copy goes on anyway.
        int totalPercent = (totalMapped * 100) / totalToMap;
        if (totalPercent >= 75) return false;
        else return true;
    }

    public interface ContinueCheck {

        public boolean shouldContinue(int mapped, int totalToMap);
    }
}
