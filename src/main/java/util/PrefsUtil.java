package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named SharedPreferences file.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The stored string, or null when the key is unset. */
    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static String get(Context context, String file, String key) {
        return getString(context, file, key);
    }

    /** The stored int, or 0 when the key is unset. */
    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    /** A flag from the app's default preferences file, false when unset. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context, context.getPackageName() + "_preferences").getBoolean(key, false);
    }
}
