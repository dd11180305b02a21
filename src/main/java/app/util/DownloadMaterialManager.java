/*
 * Acts as a MaterialVisitorAdapter that collects media paths which are available but not stored
 * locally, then downloads them with one ImageDownloader behind a confirmation dialog and a
 * progress view. Filter and texture materials queue their own paths, and picture-in-picture
 * wrappers queue a derived sticker icon path. Texture materials with missing media are remembered
 * so that finishDownload can reload their sources before the complete listener runs on the
 * handler's thread. Visits must happen before startDownload, which builds the downloader from the
 * pending list.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.DownloadProgress;
import biz.renvania.videoeditor.maker.picslide.widgets.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class DownloadMaterialManager extends MaterialVisitorAdapter {

    private final List pendingPaths = new ArrayList();
    private final List pendingTextureMaterials = new ArrayList();
    private final Handler handler = new Handler();

    private final DownloadProgress progressView;
    private ImageDownloader downloader;
    private DownloadChecker downloadChecker;
    private CompleteListener completeListener;

    public DownloadMaterialManager(DownloadProgress progressView) {
        this.progressView = progressView;
        this.downloadChecker = DownloadChecker.getInstance();
        // Cancel acts on the downloader created in startDownload.
        progressView.setCancelListener(v -> {
            //取消下载
            downloader.cancel();
            progressView.setVisibility(View.GONE);
        });
    }

    /**
     * True once a visit has queued at least one path.
     */
    public boolean hasPendingDownloads() {
        return pendingPaths.size() > 0;
    }

    public void startDownload(Context context) {
        downloader = new ImageDownloader(pendingPaths);
        // UI changes in these callbacks go through handler, which is bound to the thread that
        // created this manager.
        downloader.setListener(new ImageDownloader.DownloadListener2() {
            @Override
            public void onFailed() {
                //下载失败
                handler.post(() -> {
                    progressView.setVisibility(View.GONE);
                    // Retry restarts the same downloader. The dialog is dismissed only when the
                    // network check passes.
                    MessageDialog dialog = new MessageDialog(context, R.string.failed_try_again_msg, R.string.retry, R.string.cancel);
                    dialog.setPositiveClickListener(v -> {
                        // 再次下载
                        if (downloadChecker.checkNetwork(context)) {
                            dialog.dismissDialog();
                        }
                        downloader.start();
                    });
                    dialog.setNegativeClickListener(v -> {
                        dialog.dismissDialog();
                    });
                });
                // Runs after a failure too, so sources reload and the listener fires even when not
                // every file arrived.
                finishDownload();
            }

            @Override
            public void onProgress(int progress) {
                //下载进度更新
                handler.post(() -> progressView.setProgress(progress));
            }

            @Override
            public void onFinished() {
                // 下载结束
                handler.post(() -> progressView.setVisibility(View.GONE));

                finishDownload();
            }
        });

        // The download starts only on the positive button; the negative button just closes the
        // dialog.
        MessageDialog dialog = new MessageDialog(context);
        dialog.setPositiveClickListener(v -> {
            // 开始下载
            progressView.setVisibility(View.VISIBLE);
            downloader.start();

            dialog.dismissDialog();
        });
        dialog.setNegativeClickListener(v -> {
            dialog.dismissDialog();
        });
    }

    /**
     * Reloads each remembered texture's media source so it picks up the local file. The list is
     * not cleared afterwards.
     */
    private void finishDownload() {
        for (Object o : pendingTextureMaterials) {
            TextureMaterial material = (TextureMaterial) o;
            MediaPart mediaPart = material.getMediaPart();
            if (mediaPart != null) {
                mediaPart.getMediaSource().reload();
            }
        }
        if (completeListener != null) {
            handler.post(() -> completeListener.complete());
        }
    }

    @Override
    public void onFilterMaterial(FilterMaterial mMaterial) {
        MediaPart mediaPart = mMaterial.getMediaPart();
        if (mediaPart == null) {
            return;
        }
        MediaPath path = mediaPart.getMediaPath();

        // Only available paths that are missing locally are queued. contains() skips duplicates,
        // so this relies on MediaPath equality.
        if (path.isAvailable() && !path.existLocal()) {
            if (!pendingPaths.contains(path)) {
                pendingPaths.add(path);
            }
        }
    }

    @Override
    public void onPIPWrapper(PipWrapper pipWrapper) {
        MediaPart mediaPart = pipWrapper.getContent().getMediaPart();
        if (mediaPart != null) {
            MediaPath mediaPath = mediaPart.getMediaPath();
            String onlineUri = mediaPath.getOnlineUri();
            // No online URI means there is nothing to fetch.
            if (TextUtils.isEmpty(onlineUri)) {
                return;
            }
            //贴纸图标
            String iconUri = onlineUri.replace("original", "icon");
            if (iconUri.contains("webp")) {
                iconUri = iconUri.substring(0, iconUri.length() - 4) + "png";
            }

            // The local icon name comes from the sticker's file name: "/x/original/star.webp"
            // becomes "/x/icon/star_icon.png".
            String localUri = mediaPath.getPath();
            String[] splits = localUri.split("/");
            String sticker = splits[splits.length - 1];
            String icon = sticker.split("\\.")[0] + "_icon.png";

            // The clone receives the icon path, so the sticker's own MediaPath is left unchanged.
            MediaPath iconPath = mediaPath.clone();
            iconPath.setMediaPath(localUri.replace(sticker, icon).replace("original", "icon"));
            iconPath.setOnlineUri(iconUri);
            if (iconPath.isAvailable() && !iconPath.existLocal()) {
                if (!pendingPaths.contains(iconPath)) {
                    pendingPaths.add(iconPath);
                }
            }
        }
    }

    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {
        // Reads getTextureMediaPart rather than getMediaPart. The material is remembered even when
        // its path is already queued, so every texture sharing a file gets reloaded.
        MediaPart mediaPart = textureMaterial.getTextureMediaPart();

        if (mediaPart == null) {
            return;
        }

        MediaPath path = mediaPart.getMediaPath();
        if (path.isAvailable() && !path.existLocal()) {
            pendingTextureMaterials.add(textureMaterial);
            if (!pendingPaths.contains(path)) {
                pendingPaths.add(path);
            }
        }
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    public interface CompleteListener {
        void complete();
    }
}
