package app.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class GalleryAnalytics {
    private static FirebaseAnalytics analytics;

    /**
     * Logs "Gallery_imported" with the file type under "File_type".
     */
    public static void logGalleryImport(String fileType) {
        Bundle bundle = new Bundle();
        bundle.putString("File_type", fileType);
        analytics.logEvent("Gallery_imported", bundle);
    }
}
