package app.util;

import android.content.Context;
import android.widget.Toast;

import util.NetworkUtil;

/**
 * Checks before a download that the device is online; when it is not, the user is told.
 */
public class DownloadChecker {

    private static DownloadChecker instance;

    public static DownloadChecker getInstance() {
        if (instance == null) {
            instance = new DownloadChecker();
        }
        return instance;
    }

    /**
     * True when a network is connected; otherwise a short toast says so and false comes back.
     */
    public boolean checkNetwork(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        Toast.makeText(context, biz.renvania.videoeditor.maker.picslide.R.string.network_not_available, Toast.LENGTH_SHORT).show();
        return false;
    }
}
