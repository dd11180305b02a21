package httpcallback;

import android.util.Log;

import app.net.CallResult;

/**
 * The answer of one request made by httpclient.HttpRequestFactory, on the main thread. onSuccess
 * gets the body as a String in getData(); onError gets the failure in getError().
 */
public abstract class HttpResponseCallback {

    public abstract void onSuccess(CallResult rsp);

    public void onError(CallResult e) {
        Log.e("HttpResponseCallback", "request failed: " + e.getError());
    }
}
