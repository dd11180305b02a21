/*
 * Logs a "Gallery_imported" Firebase Analytics event with the file type stored under "File_type".
 * The FirebaseAnalytics instance is obtained from the app context on first use and then reused.
 */
package app.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.AppContextHolder;

public abstract class GalleryAnalytics {
    private static FirebaseAnalytics analytics;

    public static void logGalleryImport(String fileType) {
        Bundle bundle = new Bundle();
        bundle.putString("File_type", fileType);
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(AppContextHolder.context);
        }
        analytics.logEvent("Gallery_imported", bundle);
    }
}
