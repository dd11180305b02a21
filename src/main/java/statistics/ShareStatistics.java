package statistics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Counts shares: one analytics event naming the app a video was shared to.
 */
public final class ShareStatistics {

    private ShareStatistics() {
    }

    public static void report(Context context, String packageName, String title, String tag, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("share_package", packageName);
        FirebaseAnalytics.getInstance(context).logEvent("Share", bundle);
    }
}
