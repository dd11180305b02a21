package firebase;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the process's analytics instance, set by the Application.
 */
public class FirebaseHolder {
    public static FirebaseAnalytics analytics;

    public static void init(FirebaseAnalytics firebaseAnalytics) {
        analytics = firebaseAnalytics;
    }
}
