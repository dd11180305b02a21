package http;

import android.app.Application;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP helper: the shared instance holds the application and the client that requests
 * go through.
 */
public class HttpRequest {
    private static HttpRequest instance;

    private Application application;
    private OkHttpClient client;

    /** Makes a new helper the shared one. */
    public static HttpRequest newInstance() {
        instance = new HttpRequest();
        return instance;
    }

    public HttpRequest setApplication(Application application) {
        this.application = application;
        return this;
    }

    public HttpRequest setConfig(OkHttpClient client) {
        this.client = client;
        return this;
    }
}
