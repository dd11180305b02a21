package model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the file browser: the file, the icon its creator chose, and a line with its last
 * change and (for files) its size.
 */
public class FileItem {

    private final File file;

    private final int iconResource;

    public FileItem(File file, int iconResource) {
        this.file = file;
        this.iconResource = iconResource;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getModifiedInfo() {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.lastModified()));
        if (file.isDirectory()) {
            return date;
        }
        long size = file.length();
        String text;
        if (size >= 1024 * 1024) {
            text = String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
        } else if (size >= 1024) {
            text = String.format(Locale.US, "%.1f KB", size / 1024f);
        } else {
            text = size + " B";
        }
        return date + "  " + text;
    }
}
