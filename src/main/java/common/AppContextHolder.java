package common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Process-wide values that the Application fills at start and the libraries read.
 */
public class AppContextHolder {

    /** Looks up a typeface by font name. */
    public interface FontLoader {
        Typeface load(String fontName);
    }

    public static Context context;
    public static String appName;
    /** The app's folder under shared storage: drafts backup, downloads, textures, giphy. */
    public static String folderName = "PicSlide";
    public static String cacheDirPath;
    public static String filesDirPath;
    public static String moviesDirPath;
    public static String onlineMusicName;
    public static String onlineResourcePath;
    public static String selectFolderRootPath;
    public static String selectFolderSave;
    public static boolean isLowPhone;
    public static boolean isMediumPhone;
    public static boolean lowMemory;
    public static boolean lowResolution;
    public static boolean minResolution;
    public static boolean useMdpi;
    public static boolean enabled;
    public static FontLoader fontProvider;
}
