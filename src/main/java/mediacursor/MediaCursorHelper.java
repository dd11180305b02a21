/*
 * Turns the current row of a MediaStore cursor into a content uri by appending the row's _ID to
 * the external images or videos uri. For example, _ID 42 gives the videos uri ending in /42.
 */
package mediacursor;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content uris of the rows of a MediaStore cursor, and the columns the video grid asks for.
 */
public class MediaCursorHelper {

    public static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED};

    private static String id(Cursor cursor) {
        // Throws IllegalArgumentException when the cursor has no _ID column.
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
    }

    public static Uri getPhotoUri(Cursor cursor) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id(cursor));
    }

    public static Uri getImageUri(Cursor cursor) {
        return getPhotoUri(cursor);
    }

    public static Uri getVideoUri(Cursor cursor) {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id(cursor));
    }
}
