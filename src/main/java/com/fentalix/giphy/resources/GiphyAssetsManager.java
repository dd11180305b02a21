/*
 * Lists the GIF stickers stored in the giphy folder as GifStickerRes entries, newest first, and
 * serves them through WBManager lookups by index and by name. The single instance is built by the
 * first getInstance call, which scans the folder once; after that the list changes only through
 * initListFromNative, addRes and removeRes. addRes takes the first entry of GifSwap.resList and
 * puts it at the front unless an entry with that name is already listed. removeRes drops an entry
 * and deletes its file as well.
 */
package com.fentalix.giphy.resources;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.fentalix.giphy.utils.GifSwap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.AppContextHolder;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import util.DensityUtil;

/**
 * The GIFs downloaded from Giphy, newest first: read from the giphy folder, and joined by the GIF
 * GifManager hands over in GifSwap.
 */
public class GiphyAssetsManager implements WBManager {

    /**
     * Only the context passed to the first getInstance call is used; later callers get the same
     * instance whatever context they pass.
     */
    private static GiphyAssetsManager instance;

    private final Context context;
    private final List<GifStickerRes> resList = new ArrayList<>();

    private GiphyAssetsManager(Context context) {
        // The application context is kept where there is one, so the instance does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GiphyAssetsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GiphyAssetsManager(context);
            // The folder is scanned once here; later file changes show only after another
            // initListFromNative call.
            instance.initListFromNative();
        }
        return instance;
    }

    /**
     * The folder GifManager downloads into: Downloads/<app folder>/giphy from Android 11, else
     * <storage>/<app folder>/.giphy.
     */
    public static String getGiphyFolder() {
        // From API 30 the list lives under the public Downloads folder; older versions use a
        // dot-prefixed folder in the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/" + AppContextHolder.folderName + "/giphy";
        }
        return Environment.getExternalStorageDirectory().getPath() + "/" + AppContextHolder.folderName + "/.giphy";
    }

    /**
     * Re-reads the folder: every non-empty .gif, newest file first.
     */
    public void initListFromNative() {
        resList.clear();
        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        File[] files = new File(getGiphyFolder()).listFiles((dir, name) -> name.endsWith(".gif"));
        if (files == null) {
            return;
        }
        // b is compared with a, so the order is descending: a file modified at time 200 comes
        // before one modified at 100.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Each cell's show width is a sixth of the screen width, rounded; a 1080-pixel screen
        // gives 180.
        int width = Math.round(DensityUtil.getScreenWidth(context) / 6.0F);
        for (File file : files) {
            // Empty files are skipped.
            if (file.length() == 0) {
                continue;
            }
            GifStickerRes res = new GifStickerRes();
            res.setContext(context);
            res.setName(file.getName());
            res.setGroupName("giphy");
            res.setGifPath(file.getAbsolutePath());
            res.setImageType(WBRes.LocationType.CACHE);
            res.setImageFileName(file.getAbsolutePath());
            res.setShowWidth(width);
            resList.add(res);
        }
    }

    /**
     * Puts the GIF waiting in GifSwap first; one already listed under the same name is not added
     * again.
     */
    public void addRes() {
        if (GifSwap.resList == null || GifSwap.resList.isEmpty()) {
            return;
        }
        GifStickerRes res = GifSwap.resList.get(0);
        // Duplicates are found by name through getRes(String). GifSwap is not cleared here, so
        // calling again with the same entry adds nothing.
        if (res == null || getRes(res.getName()) != null) {
            return;
        }
        // Index 0 keeps the newest-first order.
        resList.add(0, res);
    }

    /**
     * Deletes the GIF's file and drops it; indexes out of range are ignored.
     */
    public void removeRes(int index) {
        if (index < 0 || index >= resList.size()) {
            return;
        }
        // The entry leaves the list even if deleting its file fails, because the delete result is
        // not checked.
        GifStickerRes res = resList.remove(index);
        if (res.getImageFileName() != null) {
            new File(res.getImageFileName()).delete();
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // No range check here, unlike removeRes; an index outside the list throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan that returns the first match; a null name matches nothing, since
        // equals(null) is false.
        for (GifStickerRes res : resList) {
            if (res.getName() != null && res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
