package permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks and a fluent request made through a fragment:
 * {@code PermissionUtil.with(fragment).request().permissions(...).start()}.
 */
public class PermissionUtil {

    private static final int REQUEST_CODE = 101;

    /** True when the fragment's context holds every permission. */
    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Request request() {
            return new Request(fragment);
        }
    }

    public static class Request {
        private final Fragment fragment;
        private String[] permissions = new String[0];

        Request(Fragment fragment) {
            this.fragment = fragment;
        }

        public Request permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Shows the system prompt; the result goes to the fragment's onRequestPermissionsResult. */
        public void start() {
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}
