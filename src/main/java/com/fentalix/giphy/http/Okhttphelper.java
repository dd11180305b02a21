/*
 * Downloads a URL into a file on OkHttp's worker thread and reports progress and the outcome to a
 * DownloadListener. One lazily made instance holds a single client with 35-second connect and read
 * timeouts. The body is copied into a ".tmp" file beside the target and renamed to the real name
 * only after the whole body is read. On a read or write error, or a failed rename, the temp file
 * is deleted before onFailed is called.
 */
package com.fentalix.giphy.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Giphy library's downloader: one shared client, files written next to their final name and
 * renamed once complete, so a failed download leaves no file behind.
 */
public class Okhttphelper {

    /**
     * Made on the first getInstance call and kept for the rest of the process.
     */
    private static Okhttphelper instance;

    private final OkHttpClient client;

    private Okhttphelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized, so two threads calling it at once for the first time still get the same
     * instance.
     */
    public static synchronized Okhttphelper getInstance() {
        if (instance == null) {
            instance = new Okhttphelper();
        }
        return instance;
    }

    /**
     * Fetches url into dir/fileName on a worker thread. The folder is made when missing.
     */
    public void download(String url, String dir, String fileName, DownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; that
            // failure is reported at once on the caller's thread, before any network work.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailed(e.getMessage());
            return;
        }
        // enqueue returns at once; both callbacks, and so every listener call below, run on
        // OkHttp's dispatcher thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx reply such as 404 is reported as "HTTP 404" and nothing is written to
                // disk.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailed("HTTP " + response.code());
                    return;
                }
                File folder = new File(dir);
                // The mkdirs result is not checked: if the folder cannot be made, opening the temp
                // file throws FileNotFoundException, which the IOException branch below reports.
                folder.mkdirs();
                File file = new File(folder, fileName);
                File temp = new File(folder, fileName + ".tmp");
                // contentLength is -1 when the server sends no length, and progress is then
                // skipped.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // The product is worked in long, so large files do not overflow; for
                            // example 50,000 of 200,000 bytes gives 25.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    // The partial temp file is removed, so only complete downloads ever appear
                    // under the final name.
                    temp.delete();
                    listener.onFailed(e.getMessage());
                    return;
                } finally {
                    // Runs on success and on failure, so the response is released either way.
                    response.close();
                }
                // renameTo reports failure by returning false rather than by throwing.
                if (!temp.renameTo(file)) {
                    temp.delete();
                    listener.onFailed("rename failed");
                    return;
                }
                listener.onSuccess();
            }
        });
    }
}
