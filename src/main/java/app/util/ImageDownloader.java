/*
 * start copies the path list into a typed batch and runs it on a new thread. run walks the batch,
 * fetch streams one file, and progress turns a file count plus a fraction into a whole-batch
 * percentage for the listener. cancel raises a flag that run and progress read, and it aborts the
 * HTTP call in flight.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the online address of each media path into its local path, one after the other on a
 * worker thread. Each file is written under a temporary name and renamed once complete. Progress
 * is the share of the whole batch, 0 to 100. The first failure stops the batch.
 */
public class ImageDownloader {

    /**
     * Calls arrive on the worker thread.
     */
    public interface DownloadListener2 {
        void onFailed();

        void onProgress(int progress);

        void onFinished();
    }

    private static OkHttpClient client;

    /**
     * Raw list; start casts each element to MediaPath, so any other element throws
     * ClassCastException on the thread that calls start.
     */
    private final List paths;
    private DownloadListener2 listener;
    /**
     * Volatile because cancel writes it on the caller's thread while the worker reads it.
     */
    private volatile boolean cancelled;
    private volatile Call currentCall;

    public ImageDownloader(List paths) {
        this.paths = paths;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) the batch; paths already on the device are skipped.
     */
    public void start() {
        cancelled = false;
        // Copied before the thread starts, so later changes to the caller's list do not reach a
        // running batch.
        List<MediaPath> batch = new ArrayList<>();
        for (Object o : paths) {
            batch.add((MediaPath) o);
        }
        new Thread(() -> run(batch), "ImageDownloader").start();
    }

    /**
     * Stops the batch; no callback follows.
     */
    public void cancel() {
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void run(List<MediaPath> batch) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(35, TimeUnit.SECONDS)
                    .readTimeout(35, TimeUnit.SECONDS)
                    .build();
        }
        int count = batch.size();
        for (int i = 0; i < count; i++) {
            MediaPath path = batch.get(i);
            if (path.existLocal()) {
                // A file already present counts as complete: with 4 paths, a local second path
                // reports (1 + 1 + 0) * 100 / 4 = 50.
                progress(i + 1, count, 0);
                continue;
            }
            try {
                fetch(path, i, count);
            } catch (Exception e) {
                // An exception caused by cancel, such as the aborted call, stays silent; otherwise
                // the listener hears onFailed once and the rest of the batch is not tried.
                if (!cancelled && listener != null) {
                    listener.onFailed();
                }
                return;
            }
            if (cancelled) {
                return;
            }
        }
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void fetch(MediaPath path, int index, int count) throws IOException {
        Call call = client.newCall(new Request.Builder().url(path.getOnlineUri()).build());
        currentCall = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(path.getPath());
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File temp = new File(path.getPath() + ".tmp");
            // OkHttp gives -1 when the size is unknown; the total > 0 test then skips the
            // fractional updates, and only the update after the rename is sent.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Example: the third of 4 files (index 2), half read, gives (2 + 0.5) *
                        // 100 / 4 = 62.5, sent as 62.
                        progress(index, count, (float) done / total);
                    }
                }
            } catch (IOException e) {
                // Removes the partial temp file; the target path has not been written at this
                // point.
                temp.delete();
                throw e;
            }
            // renameTo returns false instead of throwing, so the failure becomes an IOException
            // that run reports through onFailed.
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("rename failed");
            }
            progress(index + 1, count, 0);
        }
    }

    private void progress(int done, int count, float part) {
        if (listener != null && !cancelled) {
            listener.onProgress((int) ((done + part) * 100 / count));
        }
    }
}
