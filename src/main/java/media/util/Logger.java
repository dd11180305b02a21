/*
 * Writes log lines under ImageLoader's tag through Log.println. A volatile switch enables all
 * output, and a second switch, off by default, adds verbose messages.
 */
package media.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class Logger {

    private static volatile boolean logEnabled = true;

    private static volatile boolean verboseEnabled;

    public static void verbose(String message, Object... args) {
        // Verbose messages go out at DEBUG level, debug messages at INFO, and 6 is the value of
        // Log.ERROR.
        if (verboseEnabled)
            log(Log.DEBUG, null, message, args);
    }
    public static void error(String message, Object... args) {
        log(6, null, message, args);
    }
    public static void logThrowable(Throwable throwable) {
        log(6, throwable, null);
    }

    public static void debug(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    private static void log(int logLevel, Throwable throwable, String message, Object... args) {

        if (logEnabled) {
            String logTag = ImageLoader.TAG;

            if (args.length > 0) {
                // String.format runs only when arguments are given, so without them a literal
                // percent sign prints as is.
                message = String.format(message, args);
            }

            if (throwable != null) {
                // When a throwable is given and no message is, its own message is used, and the
                // stack trace follows on the next line.
                String errorMessage = message != null ? message : throwable.getMessage();
                String stackMessage = Log.getStackTraceString(throwable);
                message = String.format("%1$s\n%2$s", errorMessage, stackMessage);
            }

            android.util.Log.println(logLevel, logTag, message);
        }
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void setVerboseEnabled(boolean enabled) {
        verboseEnabled = enabled;
    }

}
