package biz.renvania.videoeditor.maker.picslide.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity's runtime permissions. The activity itself is the result listener.
 */
public class PermissionsHelper {

    private static final int REQUEST_CODE = 100;

    private final Activity activity;
    private String[] permissions = new String[0];

    public interface PermissionResultListener {
        void onPermissionsFailed(String[] deniedPermissions);

        void onPermissionsSatisfied();
    }

    private PermissionsHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsHelper create(Activity activity) {
        return new PermissionsHelper(activity);
    }

    /** Runtime permissions exist from Android 6.0 (API 23). */
    public static boolean isRuntimePermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Asks for the permissions not granted yet; when all are granted already, the activity is told
     * at once through onPermissionsSatisfied.
     */
    public void requestPermissions(String... permissions) {
        this.permissions = permissions;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (activity instanceof PermissionResultListener) {
                ((PermissionResultListener) activity).onPermissionsSatisfied();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Whether every permission of the last request is granted. */
    public boolean isPermissionGranted() {
        return hasPermissions(permissions);
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
