/*
 * Lists the user's own sticker images found in a "diySticker" folder in external storage as
 * ImgStickerRes entries, newest first. The constructor scans the folder only for the DIY sticker
 * type. addRes puts a pending sticker at the front of the list, and removeRes deletes a sticker's
 * file and drops its entry. Each file's add time is taken from the digits between the first "_"
 * and the first "." of its name, and that time drives the ordering.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import biz.renvania.videoeditor.maker.picslide.type.StickerTypeEnum;

import app.util.PendingRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

import common.AppContextHolder;

public class DiyStickerAssetsManager implements WBManager {
    private List<ImgStickerRes> resList;
    private Context mContext;

    public DiyStickerAssetsManager(Context context, StickerTypeEnum stickerTypeEnum) {
        mContext = context;
        // The list is created only for a non-null type, and only DIY fills it; other types get an
        // empty list.
        if (stickerTypeEnum == null) {
            return;
        }
        resList = new ArrayList<>();
        if (stickerTypeEnum == StickerTypeEnum.DIY) {
            //DIY自定义贴图
            initListFromNative();
        }
    }

    private void initListFromNative() {
        String folder;
        String appFolder = AppContextHolder.folderName;
        // On Android 11 and later the folder sits under the public Downloads directory; on older
        // versions it sits at the root of external storage. In both cases the path is folderName
        // followed by "/diySticker".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + appFolder + "/diySticker";
        } else {
            folder = Environment.getExternalStorageDirectory().getPath() + "/" + appFolder + "/diySticker";
        }
        File fileDir = new File(folder);
        if (!fileDir.isDirectory()) {
            return;
        }
        File[] files = fileDir.listFiles();
        if (files == null) {
            return;
        }
        // Display width is half the screen density, rounded: a density of 3.0 gives 1.5, which
        // rounds to 2.
        int width = Math.round(DensityUtil.getDensity(mContext) * (0.5f));

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Zero-length files are deleted from the folder and left out of the list.
            if (file == null || file.length() == 0) {
                file.delete();
                continue;
            }
            String filePath = file.getAbsolutePath();
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

            // For example, "a_12345.png" yields "12345". "a_1.2.png" yields "1", because the first
            // dot is used.
            int beginIndex = fileName.indexOf("_");
            int endIndex = fileName.indexOf(".");

            // Names without both markers are skipped, as are names where the dot comes before the
            // underscore, such as "a.b_c.png".
            if (beginIndex < 0 || endIndex < 0 || beginIndex >= endIndex) {
                continue;
            }
            String addTimeString = fileName.substring(beginIndex + 1, endIndex);
            long addTime = 0;
            // A non-numeric timestamp, such as "x_y.png", makes the sticker count as added now,
            // which sorts it to the front.
            try {
                addTime = Long.valueOf(addTimeString);
            } catch (Exception e) {
                addTime = System.currentTimeMillis();
                e.printStackTrace();
            }
            ImgStickerRes imgStickerRes = new ImgStickerRes();
            imgStickerRes.setContext(mContext);
            imgStickerRes.setName(fileName);
            imgStickerRes.setImageType(WBRes.LocationType.CACHE);
            imgStickerRes.setIconType(WBRes.LocationType.CACHE);
            imgStickerRes.setImageFileName(filePath);
            imgStickerRes.setIconFileName(filePath);
            imgStickerRes.setGroupName("diySticker");
            imgStickerRes.setShowWidth(width);
            imgStickerRes.setAddTime(addTime);
            resList.add(imgStickerRes);
        }

        // Sorting by descending add time places the newest stickers first. Any exception thrown by
        // the sort is caught, and the list keeps the order the scan produced.
        if (this.resList.size() > 1) {
            SortComparator sortComparator = new SortComparator();
            try {
                Collections.sort(this.resList, sortComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes only the first pending item and inserts it at index 0, which keeps the newest-first
     * order. The item is not removed from PendingRegistry.
     */
    public void addRes() {
        if (PendingRegistry.items != null && PendingRegistry.items.size() > 0) {
            ImgStickerRes res = (ImgStickerRes) PendingRegistry.items.get(0) ;
            if (res != null) {
                resList.add(0 , res) ;
            }

        }
    }

    @Override
    public int getCount() {
        // Logs the count on every call.
        Log.i("DiyStickerAssetsManager", "getCount: " + resList.size());
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Only the upper bound is checked. The file is deleted, and a media-scanner broadcast for its
     * path lets the system media index update; the entry is then removed from the list.
     */
    public void removeRes(int index) {
        if (index < resList.size()) {
            WBImageRes imageRes = (ImgStickerRes) resList.get(index);
            File file = new File(imageRes.getImageFileName());
            if (file.exists()) {
                file.delete();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);

            resList.remove(index);
        }
    }

    @Override
    public WBRes getRes(String s) {
        // Exact, case-sensitive match on the file name; returns the first match, or null when none
        // matches.
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(s) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String s) {
        // Returns false for every name.
        return false;
    }

    //按添加时间倒序排序
    private class SortComparator implements Comparator<ImgStickerRes> {
        //重写compare方法
        @Override
        public int compare(ImgStickerRes item1, ImgStickerRes item2) {
            //前面的时间戳 大于后面的 时间戳
            if (item1.getAddTime() > item2.getAddTime())
                return -1;
                //前面的时间戳 小于后面的 时间戳
            else if (item1.getAddTime() < item2.getAddTime())
                return 1;
            else
                return 0;
        }
    }
}
