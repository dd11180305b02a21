// Stand-in for xUtils' x.Ext (not on Maven Central), renamed here: it only keeps the application
// that init hands it, which is all the app asks of it.
package app.track.render;

import android.app.Application;

public class Ext {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }
}
