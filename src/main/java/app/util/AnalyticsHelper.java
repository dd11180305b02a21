/*
 * Forwards a gallery-import file type to GalleryAnalytics.logGalleryImport.
 */
package app.util;

public abstract class AnalyticsHelper {
    public static void trackGalleryImport(String fileType) {
        GalleryAnalytics.logGalleryImport(fileType);
    }
}
