/*
 * Turns a picked Giphy item into a local GIF sticker. handleMedia picks an external-storage folder
 * by Android version and names the file after the media id. It then calls download, or shows a
 * LinkDialog when the downsized GIF has no URL. download reuses an existing file or fetches it
 * through Okhttphelper behind a progress dialog. On success it publishes a GifStickerRes as the
 * only entry of GifSwap.resList, sets WhetherShowGif.ShowGif, refreshes GiphyAssetsManager and
 * calls the DialogCallback. Each outcome runs on the activity's UI thread.
 */
package com.fentalix.giphy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.giphy.sdk.core.models.Media;
import com.fentalix.giphy.DialogCallback;
import com.fentalix.giphy.R;
import com.fentalix.giphy.http.DownloadListener;
import com.fentalix.giphy.http.Okhttphelper;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.widgets.DownloadDialog;
import com.fentalix.giphy.widgets.LinkDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.resource.WBRes;

import common.AppContextHolder;

public class GifManager {

    /**
     * Full path of the GIF including its name, set by handleMedia; the sticker's gif path and
     * image file name both use it.
     */
    private String filePath;
    private String fileName;
    private Activity activity;
    private Context context;
    private DownloadDialog downloadDialog;
    private int showWidth;
    /**
     * Holds at most one resource, the last GIF that loaded, so onFailed can put it back into
     * GifSwap.resList after handleMedia emptied that list.
     */
    private List<GifStickerRes> list = new ArrayList<>();
    private DialogCallback dialogCallback;


    /**
     * The cast throws unless the context is an Activity, whose runOnUiThread every download
     * outcome uses.
     */
    public GifManager(Context context) {
        this.activity = (Activity) context;
        this.context = context;
    }

    /**
     * Here filePath is the folder and gif the file name, unlike the field filePath, which is the
     * full path.
     */
    private void download(String url, String filePath, String gif) {
        downloadDialog = new DownloadDialog(context, R.style.CustomDialogStyle);
        downloadDialog.show();
        File dir = new File(filePath);
        // mkdirs() also creates the missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(filePath, gif);
        // An existing file is treated as cached and is not downloaded again. Otherwise the
        // downloader writes it under a temporary name and renames it once complete, so a failed
        // download leaves no file that a later pick would take as cached.
        if (!file.exists()) {
            Okhttphelper.getInstance().download(url, filePath, gif, new DownloadListener() {
                @Override
                public void onDownloading(int progress) {
                    // Progress is posted to the UI thread and applied only while the dialog is
                    // still showing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadDialog.isShowing()) {
                                downloadDialog.setProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                            GifStickerRes res = new GifStickerRes();
                            res.setContext(context);
                            res.setName(gif);
                            res.setGroupName("giphy");
                            res.setGifPath(GifManager.this.filePath);
                            res.setImageType(WBRes.LocationType.CACHE);
                            res.setImageFileName(GifManager.this.filePath);
                            res.setShowWidth(showWidth);
                            // Clearing before adding keeps one entry; GifSwap.resList gets its own
                            // copy, so clearing it later leaves this list intact.
                            list.clear();
                            list.add(res);
                            GifSwap.resList = new ArrayList<>(list);
                            WhetherShowGif.ShowGif = true;
                            GiphyAssetsManager.getInstance(context).addRes();
                            if (dialogCallback != null) {
                                dialogCallback.onItemSelected();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String msg) {
                    // On failure the progress dialog closes, the previous GIF is restored and the
                    // error is shown; dialogCallback is not called, so the Giphy dialog stays open.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                            // Before any GIF has loaded the list is empty, and GifSwap.resList
                            // stays as handleMedia left it.
                            if (!list.isEmpty()) {
                                GifSwap.resList = new ArrayList<>(list);
                            }
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // A cached file skips the network: the progress dialog shown above closes at once, and
            // the same sticker setup as onSuccess runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                    GifStickerRes res = new GifStickerRes();
                    res.setContext(context);
                    res.setName(gif);
                    res.setGroupName("giphy");
                    res.setGifPath(GifManager.this.filePath);
                    res.setImageType(WBRes.LocationType.CACHE);
                    res.setImageFileName(GifManager.this.filePath);
                    res.setShowWidth(showWidth);
                    list.clear();
                    list.add(res);
                    GifSwap.resList = new ArrayList<>(list);
                    WhetherShowGif.ShowGif = true;
                    GiphyAssetsManager.getInstance(context).addRes();
                    if (dialogCallback != null) {
                        dialogCallback.onItemSelected();
                    }
                }
            });
        }
    }


    /**
     * GifSwap.resList is emptied first; it is refilled on success or restored from list after a
     * failure.
     */
    public void handleMedia(Media media) {
        if (GifSwap.resList != null && GifSwap.resList.size() > 0){
            GifSwap.resList.clear();
        }
        String file_path;
        // Example for media id abc: on API 30 and above the file is the Downloads folder plus
        // folderName/giphy/abc.gif. Below that it is external storage plus
        // folderName/.giphy/abc.gif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11.0 以上， 使用getExternalStoragePublicDirectory的方法保存文件
            // 存到 download 文件夹
            file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                    "/" + AppContextHolder.folderName + "/" + "giphy";
        } else {
            // Android 10.0 以下
            File file = Environment.getExternalStorageDirectory();
            String path = file.getPath();
            file_path = path + "/" + AppContextHolder.folderName + "/.giphy";
        }
        String gif = media.getId() + ".gif";
        String filePath = file_path + "/" + gif;
        this.filePath = filePath;
        this.fileName = gif;
        // The width comes from the downsized rendition, the same one whose URL is downloaded.
        showWidth = media.getImages().getDownsized().getWidth();
        if (media.getImages().getDownsized().getGifUrl() != null) {
            download(media.getImages().getDownsized().getGifUrl(), file_path, gif);
        } else {
            new LinkDialog(context).show();
        }
    }

    public void setDialogCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }
}
