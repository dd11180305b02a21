/*
 * Builds form-encoded POST requests and sends them on one shared OkHttp client with 15-second
 * connect and read timeouts. post creates a request and params adds fields in call order. execute
 * then sends it asynchronously and posts the outcome, wrapped in a CallResult, to the main thread
 * through a shared Handler.
 */
package httpclient;

import android.os.Handler;
import android.os.Looper;

import app.net.CallResult;

import httpcallback.HttpResponseCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs of the billing library: post(url).params(name, value)...execute(callback).
 */
public class HttpRequestFactory {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest params(String name, String value) {
            // A null value is sent as an empty field rather than left out, so the field name still
            // reaches the server.
            form.add(name, value == null ? "" : value);
            return this;
        }

        /**
         * Sends the form; a 2xx answer goes to onSuccess with its body, anything else to onError.
         */
        public void execute(HttpResponseCallback callback) {
            Request request = new Request.Builder().url(url).post(form.build()).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(CallResult.ofFailure(false, null, null, e)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    // The body is read into a String before the response is closed, because OkHttp
                    // can't read a body after close. A missing body counts as empty.
                    String body = response.body() == null ? "" : response.body().string();
                    response.close();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onSuccess(CallResult.ofSuccess(true, body, null, null)));
                    } else {
                        // A non-2xx answer such as 404 becomes an IOException with the message
                        // "HTTP 404", and its body is dropped.
                        IOException e = new IOException("HTTP " + code);
                        mainHandler.post(() -> callback.onError(CallResult.ofFailure(false, null, null, e)));
                    }
                }
            });
        }
    }
}
