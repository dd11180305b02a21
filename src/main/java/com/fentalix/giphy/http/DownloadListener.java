package com.fentalix.giphy.http;

/**
 * Progress and result of one Okhttphelper download. Calls arrive on the download thread.
 */
public interface DownloadListener {

    /**
     * Percent written so far, 0 to 100; not called when the server gives no length.
     */
    void onDownloading(int progress);

    void onSuccess();

    void onFailed(String msg);
}
