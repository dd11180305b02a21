package com.alriro.googlebillng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the JSON of the last verified purchase, from which the VIP state is checked offline.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "google_billing";
    private static final String KEY_JSON = "purchase_json";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveJson(Context context, String json) {
        prefs(context).edit().putString(KEY_JSON, json).apply();
    }

    /**
     * The saved JSON, or null when none is saved.
     */
    public static String getJson(Context context) {
        return prefs(context).getString(KEY_JSON, null);
    }

    public static void deleteJson(Context context) {
        prefs(context).edit().remove(KEY_JSON).apply();
    }
}
