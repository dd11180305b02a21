package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.media.materials.MaterialFactory;
import app.util.ImageDownloader;
import app.util.PendingRegistry;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.giphy.GiphySelectGridFragment;
import biz.renvania.videoeditor.maker.picslide.resources.DiyStickerAssetsManager;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.StickerPagerAdapter;

import com.fentalix.giphy.utils.GifInstance;
import com.fentalix.giphy.utils.GifSwap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import common.AppContextHolder;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import util.DensityUtil;

/**
 * The editor's sticker panel: one tab per sticker group (StickerPagerAdapter), with the Giphy and
 * DIY pages among them. A tapped sticker is put on the project at the playhead for STICKER_DURATION
 * ms; an online sticker not yet on the device is downloaded first, with progress.
 */
public class StickerSelectView extends FrameLayout implements StickerSelectGridFragment.TemplateIconItemClickListener {

    /**
     * The request code of the DIY image pick; the host hands its result to onActivityResult.
     */
    public static final int PICK_IMAGE_REQUEST = 0x5d1;

    /**
     * How long a new sticker stays on screen, in ms.
     */
    public static final long STICKER_DURATION = 3000;

    public interface StickerListener {
        void onStickerAdded(MaterialPart part);
    }

    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager viewPager;
    private final PagerSlidingTabStrip tabStrip;
    private final DownloadProgress downloadProgress;
    private StickerPagerAdapter pagerAdapter;
    private MyProjectX project;
    private PlayTime playTime;
    private StickerListener stickerListener;
    private ImageDownloader downloader;

    public StickerSelectView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.sticker_select_view, this, true);
        viewPager = findViewById(R.id.sticker_pager);
        tabStrip = findViewById(R.id.sticker_tabs);
        downloadProgress = findViewById(R.id.sticker_download_progress);
        downloadProgress.setCancelListener(v -> {
            if (downloader != null) {
                downloader.cancel();
            }
            downloadProgress.setVisibility(GONE);
        });
        findViewById(R.id.sticker_back).setOnClickListener(v -> hide());
        // Taps on the panel's empty parts stay here and do not reach the preview under it.
        setOnClickListener(v -> {
        });
    }

    /**
     * Shows the panel in panelBox, adding stickers to project at playTime.
     */
    public void bind(MyProjectX project, PlayTime playTime, ViewGroup panelBox) {
        this.project = project;
        this.playTime = playTime;
        if (pagerAdapter == null) {
            pagerAdapter = new StickerPagerAdapter(activity.getSupportFragmentManager(), activity);
            pagerAdapter.setClickListener(this);
            pagerAdapter.setListener(new StickerSelectBinder(this));
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
        }
        if (getParent() != panelBox) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            panelBox.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(VISIBLE);
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Takes the panel out of its box; bind shows it again.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    public StickerPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    @Override
    public void onStickerSelected(WBRes res) {
        if (res instanceof OnlineRes && !((OnlineRes) res).isLocalFileExists()) {
            downloadSticker((OnlineRes) res);
            return;
        }
        addSticker(res);
    }

    /**
     * Fetches the sticker's file with the progress bar showing, then adds it. A failure is told and
     * nothing is added.
     */
    private void downloadSticker(OnlineRes res) {
        MediaPath path = new MediaPath(res.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        path.setOnlineUri(res.getUrl());
        List<MediaPath> paths = new ArrayList<>();
        paths.add(path);
        downloader = new ImageDownloader(paths);
        downloader.setListener(new ImageDownloader.DownloadListener2() {
            @Override
            public void onFailed() {
                handler.post(() -> {
                    downloadProgress.setVisibility(GONE);
                    Toast.makeText(getContext(), R.string.failed_try_again_msg, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(int progress) {
                handler.post(() -> downloadProgress.setProgress(progress));
            }

            @Override
            public void onFinished() {
                handler.post(() -> {
                    downloadProgress.setVisibility(GONE);
                    addSticker(res);
                });
            }
        });
        downloadProgress.setProgress(0);
        downloadProgress.setVisibility(VISIBLE);
        downloader.start();
    }

    /**
     * Puts the sticker on the project from the playhead for STICKER_DURATION ms; returns the new
     * part, or null when its file cannot be had.
     */
    public MaterialPart addSticker(WBRes res) {
        MediaPath mediaPath = stickerPath(res);
        if (mediaPath == null || project == null) {
            return null;
        }
        long start = playTime != null ? playTime.getTime() : 0;
        PipWrapper wrapper = MaterialFactory.createPipWrapper(mediaPath, start + STICKER_DURATION);
        if (wrapper == null) {
            return null;
        }
        wrapper.setStartTime(start);
        wrapper.setEndTime(start + STICKER_DURATION);
        project.getRootMaterial().addChild(wrapper);
        if (stickerListener != null) {
            stickerListener.onStickerAdded(wrapper);
        }
        return wrapper;
    }

    /**
     * Where the sticker's file is: the animated WebP or GIF for animated stickers, the image for
     * still ones, the downloaded file for online ones.
     */
    private static MediaPath stickerPath(WBRes res) {
        if (res instanceof WebpStickerRes) {
            return new MediaPath(((WebpStickerRes) res).getWebpPath(), MediaPath.LocationType.ASSERT, MediaPath.MediaType.WEBP);
        }
        if (res instanceof GifStickerRes) {
            GifStickerRes gif = (GifStickerRes) res;
            MediaPath.LocationType location = gif.getImageType() == WBRes.LocationType.CACHE
                    ? MediaPath.LocationType.SDCARD : MediaPath.LocationType.ASSERT;
            return new MediaPath(gif.getGifPath(), location, MediaPath.MediaType.GIF);
        }
        if (res instanceof OnlineRes) {
            OnlineRes online = (OnlineRes) res;
            MediaPath path = new MediaPath(online.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
            path.setOnlineUri(online.getUrl());
            return path;
        }
        if (res instanceof WBImageRes) {
            WBImageRes image = (WBImageRes) res;
            MediaPath.LocationType location = image.getImageType() == WBRes.LocationType.CACHE
                    ? MediaPath.LocationType.SDCARD : MediaPath.LocationType.ASSERT;
            return new MediaPath(image.getImageFileName(), location, MediaPath.MediaType.IMAGE);
        }
        return null;
    }

    /**
     * The delete button of a DIY or Giphy sticker: asks first, then removes it from the page shown
     * and deletes its file.
     */
    @Override
    public void onItemDelBtnClick(int position) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.sticker_delete_warn)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    Fragment page = pagerAdapter.getPrimaryFragment();
                    if (page instanceof GiphySelectGridFragment) {
                        pagerAdapter.removeGiphySticker(position);
                    } else {
                        pagerAdapter.removeDiySticker(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPickImageClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Opens the Giphy search. The chosen GIF, once downloaded, joins the Giphy page and is added.
     */
    @Override
    public void onGiphySearchClick() {
        GifInstance gifInstance = GifInstance.getInstance();
        gifInstance.init(activity);
        gifInstance.show(activity.getSupportFragmentManager(), () -> {
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            if (GifSwap.resList != null && !GifSwap.resList.isEmpty()) {
                addSticker(GifSwap.resList.get(0));
            }
        });
    }

    /**
     * Takes the DIY image pick: the picture is copied into the DIY folder and joins the DIY page.
     * Returns whether the result was this view's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        // The DIY list is read before the copy lands in its folder, so addRes does not list it twice.
        DiyStickerAssetsManager diyManager = pagerAdapter.getDiyStickerManager();
        ImgStickerRes res = importDiySticker(data.getData());
        if (res == null) {
            Toast.makeText(getContext(), R.string.failed_try_again_msg, Toast.LENGTH_SHORT).show();
            return true;
        }
        PendingRegistry.items.clear();
        PendingRegistry.items.add(res);
        diyManager.addRes();
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        return true;
    }

    /**
     * Copies the picked picture to <DIY folder>/diy_<millis>.png; null when it cannot be read.
     */
    private ImgStickerRes importDiySticker(Uri uri) {
        File folder = new File(diyFolder());
        folder.mkdirs();
        long addTime = System.currentTimeMillis();
        File file = new File(folder, "diy_" + addTime + ".png");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        if (file.length() == 0) {
            file.delete();
            return null;
        }
        ImgStickerRes res = new ImgStickerRes();
        res.setContext(getContext());
        res.setName(file.getName());
        res.setImageType(WBRes.LocationType.CACHE);
        res.setIconType(WBRes.LocationType.CACHE);
        res.setImageFileName(file.getAbsolutePath());
        res.setIconFileName(file.getAbsolutePath());
        res.setGroupName("diySticker");
        res.setShowWidth(Math.round(DensityUtil.getDensity(getContext()) * 0.5f));
        res.setAddTime(addTime);
        return res;
    }

    /**
     * The folder DiyStickerAssetsManager reads.
     */
    private static String diyFolder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/" + AppContextHolder.folderName + "/diySticker";
        }
        return Environment.getExternalStorageDirectory().getPath() + "/" + AppContextHolder.folderName + "/diySticker";
    }

    /**
     * Frees the pages' bitmaps; call when the editor closes.
     */
    public void release() {
        if (downloader != null) {
            downloader.cancel();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearBitmaps();
        }
    }
}
