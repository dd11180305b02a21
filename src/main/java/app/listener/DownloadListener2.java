/*
 * Extends the shared ad callbacks with download completion and response events.
 */
package app.listener;

public interface DownloadListener2 extends AdEventListener {

  void onDownloadComplete(String url, String saveFilePath);

  void onDownloadResponse(String url, com.ironsource.sdk.WPAD.b_2 downloadResult);
}
