/*
 * query builds a MediaStore request, optionally limited to one folder and sorted by added time
 * descending. The two list methods walk the cursor, check each row's file and folder on disk, and
 * copy the columns into ImageItemInfo or VideoItemInfo. getFolderList runs both lists over every
 * folder and groups the items by parent directory. No state is kept between calls; each call
 * queries afresh.
 */
package com.fentalix.mediafilemanage.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * Reads the device's pictures and videos from MediaStore through MediaFileConfig.context. Lists
 * are newest first; the added time is given in epoch milliseconds (MediaStore keeps seconds).
 * A folder is the directory a file lies in; a null folder path means every folder. Rows whose
 * file is gone are skipped. Called off the main thread.
 */
public class MediaInfoProvider {

    private static final String TAG = "MediaInfoProvider";

    /**
     * Columns missing from a returned cursor are read by column and longColumn as null and 0
     * instead of failing.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION};

    /**
     * Returns null when there is no context or the query throws; both list methods turn null into
     * an empty list.
     */
    private static Cursor query(Uri uri, String[] projection, String folderPath) {
        if (MediaFileConfig.context == null) {
            return null;
        }
        ContentResolver resolver = MediaFileConfig.context.getContentResolver();
        String selection = null;
        String[] args = null;
        // An empty path is treated like null: no filter at all.
        if (!TextUtils.isEmpty(folderPath)) {
            // Files right inside the folder, not those of its subfolders.
            selection = MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.MediaColumns.DATA + " NOT LIKE ?";
            // For folder /sdcard/DCIM, /sdcard/DCIM/a.jpg matches the first pattern, while
            // /sdcard/DCIM/x/b.jpg also matches the second and is left out. In LIKE, _ and % in a
            // folder name act as wildcards, which is why inFolder checks each row again.
            args = new String[]{folderPath + "/%", folderPath + "/%/%"};
        }
        try {
            return resolver.query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            // SecurityException, as raised without storage permission, is a RuntimeException and
            // lands here.
            Log.e(TAG, "query failed: " + e);
            return null;
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // getColumnIndex gives -1 for an absent column.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long longColumn(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // Both an absent column and a null value read as 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static boolean inFolder(String path, String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return true;
        }
        File parent = new File(path).getParentFile();
        // Compares absolute paths, so a trailing slash doesn't matter: new File("/a/b/") gives
        // /a/b, matching the parent of /a/b/c.jpg.
        return parent != null && TextUtils.equals(parent.getAbsolutePath(), new File(folderPath).getAbsolutePath());
    }

    public static List<MediaItemInfo> getImageListForFolder(String folderPath) {
        List<MediaItemInfo> list = new ArrayList<>();
        Cursor cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, folderPath);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = column(cursor, MediaStore.Images.Media.DATA);
                // A row is skipped for an empty path, a file no longer on disk, or a file outside
                // the folder.
                if (TextUtils.isEmpty(path) || !new File(path).exists() || !inFolder(path, folderPath)) {
                    continue;
                }
                ImageItemInfo info = new ImageItemInfo();
                // Type 1 is set on every image here and 2 on every video below.
                info.setType(1);
                info.setId((int) longColumn(cursor, MediaStore.Images.Media._ID));
                info.setPath(path);
                info.setName(column(cursor, MediaStore.Images.Media.DISPLAY_NAME));
                // A stored 1000 seconds becomes the string "1000000"; an absent column gives "0".
                info.setAddedTime(String.valueOf(longColumn(cursor, MediaStore.Images.Media.DATE_ADDED) * 1000L));
                // Width and height read 0 when MediaStore has no value.
                info.setWidth((int) longColumn(cursor, MediaStore.Images.Media.WIDTH));
                info.setHeight((int) longColumn(cursor, MediaStore.Images.Media.HEIGHT));
                list.add(info);
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    public static List<MediaItemInfo> getVideoListForFolder(String folderPath) {
        List<MediaItemInfo> list = new ArrayList<>();
        Cursor cursor = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, folderPath);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = column(cursor, MediaStore.Video.Media.DATA);
                if (TextUtils.isEmpty(path) || !new File(path).exists() || !inFolder(path, folderPath)) {
                    continue;
                }
                VideoItemInfo info = new VideoItemInfo();
                info.setType(2);
                info.setVideo(true);
                info.setId((int) longColumn(cursor, MediaStore.Video.Media._ID));
                info.setPath(path);
                info.setName(column(cursor, MediaStore.Video.Media.DISPLAY_NAME));
                info.setAddedTime(String.valueOf(longColumn(cursor, MediaStore.Video.Media.DATE_ADDED) * 1000L));
                // MediaStore gives the duration in milliseconds; 0 when absent.
                info.setDuration(longColumn(cursor, MediaStore.Video.Media.DURATION));
                // Size comes from the file on disk, not from MediaStore.
                info.setSize(new File(path).length());
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The folders holding pictures (or videos), the folder of the newest item first, each with
     * its counts of both kinds.
     */
    public static List<MediaFolderBean> getFolderList(boolean isVideo) {
        // Insertion order is kept, and the main list is newest first, so folders come in order of
        // their newest item of the main kind.
        Map<String, MediaFolderBean> folders = new LinkedHashMap<>();
        // Only the main kind decides which folders exist; the other kind only adds to their
        // counts.
        List<MediaItemInfo> main = isVideo ? getVideoListForFolder(null) : getImageListForFolder(null);
        List<MediaItemInfo> other = isVideo ? getImageListForFolder(null) : getVideoListForFolder(null);
        for (MediaItemInfo info : main) {
            File parent = new File(info.getPath()).getParentFile();
            // A file at the filesystem root has no parent and is left out.
            if (parent == null) {
                continue;
            }
            MediaFolderBean folder = folders.get(parent.getAbsolutePath());
            if (folder == null) {
                folder = new MediaFolderBean(parent.getAbsolutePath(), parent.getName());
                folders.put(parent.getAbsolutePath(), folder);
            }
            if (isVideo) {
                folder.setVideoNumber(folder.getVideoNumber() + 1);
            } else {
                folder.setImageNumber(folder.getImageNumber() + 1);
            }
        }
        for (MediaItemInfo info : other) {
            File parent = new File(info.getPath()).getParentFile();
            MediaFolderBean folder = parent == null ? null : folders.get(parent.getAbsolutePath());
            // Folders holding only the other kind are not listed.
            if (folder == null) {
                continue;
            }
            if (isVideo) {
                folder.setImageNumber(folder.getImageNumber() + 1);
            } else {
                folder.setVideoNumber(folder.getVideoNumber() + 1);
            }
        }
        // A fresh list, so callers may change it without touching the map.
        return new ArrayList<>(folders.values());
    }
}
