/*
 * Wraps a player-library MediaItemInfo so it can be shown and selected in lists, either around an
 * existing item or around a newly built online material item. The id, path, type and duration are
 * delegated to the wrapped item. Selection, download, grouping, date and preview data live on the
 * wrapper. The material constructors derive a local storage path and an online URL from the same
 * package, name and relative-path pieces. Rotation is read lazily from EXIF on the first getRotate
 * call, and that read also swaps width and height for quarter-turn images.
 */
package com.fentalix.mediafilemanage.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.fentalix.mediafilemanage.bean.MultiItemEntity;

import java.io.File;
import java.io.IOException;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import common.AppContextHolder;

public class MediaItemInfoHolder extends MediaItemInfo implements MultiItemEntity {
    /**
     * Date label strings that are only stored and returned here; no constructor fills them.
     */
    protected String day, month, year, date;
    /**
     * The wrapped item; every constructor assigns it, and the id, path, type and duration
     * accessors all go through it.
     */
    private MediaItemInfo mediaItemInfo;
    private boolean isSelect;
    private boolean isDownLoading;
    private int itemType;
    private String groupName;//素材组对象的名称
    private String showGroupName;//素材对象名称
    private String icon;//线上图标显示路径 用于加载图片
    private String url; //线上路径
    private String preViewUrl;
    private String preViewPath;
    public static final int TOP = 0;
    public static final int CONTENT = 1;
    /**
     * Starts as TOP (0); CONTENT (1) is the only other value defined here.
     */
    private int titleState = TOP;
    protected int width;
    protected int height;
    /**
     * -1 means the EXIF orientation has not been read yet; getBitmapRotate sets it to 0, 90, 180
     * or 270, so the read happens at most once per object.
     */
    protected int rotate = -1;

    /**
     * Only an ImageItemInfo supplies dimensions; any other wrapped type leaves width and height at
     * 0. The inherited path field is copied once here, and equals, copyBasicInfo and the EXIF read
     * use this copy.
     */
    public MediaItemInfoHolder(@NonNull MediaItemInfo mediaItemInfo) {
        this.mediaItemInfo = mediaItemInfo;
        if (mediaItemInfo instanceof ImageItemInfo) {
            width = ((ImageItemInfo) mediaItemInfo).getWidth();
            height = ((ImageItemInfo) mediaItemInfo).getHeight();
        }
        this.path = getPath();
        addedTime = mediaItemInfo.getAddedTime();
    }

    /**
     * No separator is added between materialName and path, so path is expected to start with '/'.
     * Example: package "p", name "n", path "/a.mp4" gives <files dir>/mymovie_material/p/n/a.mp4.
     */
    private String parseRealPath(Context context, String materialPackage, String materialName, String path) {
        String destDirPath;
        File file = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache dir is used instead.
        if (file == null) {
            file = context.getCacheDir();
        }
        destDirPath = file.getAbsolutePath() + "/mymovie_material/" + materialPackage + "/" + materialName + path;
        return destDirPath;
    }

    /**
     * Where the online materials are served from; a setting so that runs can point it elsewhere.
     */
    public static String MATERIAL_URL_ROOT = "https://resources.example/mymovie_material";

    private String parseRealUrl(String materialPackage, String materialName, String path) {
        String urlPath;
        // The "_mdpi" suffix goes onto the root before the slash, so the mdpi files form a sibling
        // tree. Example with useMdpi true: MATERIAL_URL_ROOT + "_mdpi/p/n/a.mp4".
        urlPath = MATERIAL_URL_ROOT + (AppContextHolder.useMdpi ? "_mdpi" : "") + "/"
                + materialPackage + "/" + materialName + path;
        return urlPath;
    }

    /**
     * Builds the same URL shape as parseRealUrl, applied to the icon's relative path.
     */
    public String parseRealIconPath(String materialPackage, String materialName, String iconPath) {
        String urlPath;
        urlPath = MATERIAL_URL_ROOT
                + (AppContextHolder.useMdpi ? "_mdpi" : "") + "/"
                + materialPackage + "/"
                + materialName + iconPath;
        return urlPath;
    }

    protected boolean isAddProject;

    public boolean isAddProject() {
        return isAddProject;
    }

    public void setAddProject(boolean addProject) {
        isAddProject = addProject;
    }

    /**
     * Builds a video material entry of type 2, which is the type SelectMediaAdapter treats as
     * video. It sets the local and remote paths for both the clip and its preview, and records the
     * remote URL on the wrapped item as its online URI.
     */
    public MediaItemInfoHolder(Context mContext, String materialPackage, String materialTitle, String showGroupName,
                               String materialName, String path, String previewPath, String iconPath) {
        VideoItemInfo imageInfo = new VideoItemInfo();
        // The id comes from the new item's own hashCode, because a material has no store id.
        imageInfo.setId(imageInfo.hashCode());
        imageInfo.setVideo(true);
        imageInfo.setType(2);
        imageInfo.setPath(parseRealPath(mContext, materialPackage, materialName, path));
        imageInfo.setName(materialTitle);
        mediaItemInfo = imageInfo;
        this.icon = parseRealIconPath(materialPackage, materialName, iconPath);
        this.groupName = materialName;
        this.showGroupName = showGroupName;
        // The inherited path field mirrors the freshly computed local path, so equals and EXIF
        // reads see it.
        this.path = ((VideoItemInfo) mediaItemInfo).getPath();
        this.url = parseRealUrl(materialPackage, materialName, path);
        this.preViewPath = parseRealPath(mContext, materialPackage, materialName, previewPath);
        this.preViewUrl = parseRealUrl(materialPackage, materialName, previewPath);
        isDownLoading = false;
        mediaItemInfo.setOnlineUri(url);
    }

    /**
     * Builds an image material entry of type 1 with no preview: preViewPath and preViewUrl stay
     * null, and width and height stay 0.
     */
    public MediaItemInfoHolder(Context mContext, String materialPackage, String materialTitle, String showGroupName
            , String materialName, String path, String iconPath) {
        ImageItemInfo imageInfo = new ImageItemInfo();
        imageInfo.setId(imageInfo.hashCode());
        imageInfo.setType(1);
        imageInfo.setPath(parseRealPath(mContext, materialPackage, materialName, path));
        imageInfo.setName(materialTitle);
        mediaItemInfo = imageInfo;
        this.icon = parseRealIconPath(materialPackage, materialName, iconPath);
        this.groupName = materialName;
        this.showGroupName = showGroupName;
        this.path = mediaItemInfo.getPath();
        this.url = parseRealUrl(materialPackage, materialName, path);
        isDownLoading = false;
        mediaItemInfo.setOnlineUri(url);
    }

    /**
     * The copy carries only the path; every other field keeps the new object's defaults.
     */
    public MediaItemInfo copyBasicInfo() {
        //创建一个新的MediaItemInfo，并传入path
        MediaItemInfo newMediaItemInfo = new MediaItemInfo();
        //将path设置给新的MediaItemInfo
        newMediaItemInfo.setPath(this.path);
        return newMediaItemInfo;
    }

    /**
     * Any MediaItemInfo, wrapped or raw, counts as equal when its path matches this path. Other
     * objects fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaItemInfo) {
            MediaItemInfo data = (MediaItemInfo) obj;
            return this.path.equals(data.getPath());
        }
        return super.equals(obj);
    }

    /**
     * Fills rotate instead of returning it. Example: a 4000x3000 image tagged
     * ORIENTATION_ROTATE_90 ends with rotate 90, width 3000 and height 4000. Other orientation
     * values, such as mirrored ones, map to 0, and an IOException also leaves 0.
     */
    public void getBitmapRotate() {
        //如果已经获取过了
        if (rotate != -1) return;
        // Both originals are saved because width is overwritten before height is assigned.
        int tempWidth = width;
        int tempHeight = height;
        int ret = 0;
        try {
            final int orientation = new ExifInterface(this.path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    ret = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
                default:
                    ret = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Keeps ret within [0, 360) before it is stored.
        while (ret >= 360)
            ret -= 360;
        while (ret < 0)
            ret += 360;
        rotate = ret;

        // Only a 90 or 270 turn swaps the dimensions.
        if (ret != 0 && ret != 180) {//0和180都是不处理
            width = tempHeight;
            height = tempWidth;
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    /**
     * The first call may read the file and change width and height. Call it before getWidth and
     * getHeight when upright dimensions are needed.
     */
    public int getRotate() {
        getBitmapRotate();
        return rotate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreViewUrl() {
        return preViewUrl;
    }

    public void setPreViewUrl(String preViewUrl) {
        this.preViewUrl = preViewUrl;
    }

    public String getPreViewPath() {
        return preViewPath;
    }

    public void setPreViewPath(String preViewPath) {
        this.preViewPath = preViewPath;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTitleState() {
        return titleState;
    }

    public void setTitleState(int titleState) {
        this.titleState = titleState;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getShowGroupName() {
        return showGroupName;
    }

    public void setShowGroupName(String showGroupName) {
        this.showGroupName = showGroupName;
    }

    public MediaItemInfo getMediaItemInfo() {
        return mediaItemInfo;
    }


    @Override
    public int getId() {
        return mediaItemInfo.getId();
    }

    @Override
    public void setId(int id) {
        mediaItemInfo.setId(id);
    }

    @Override
    public String getPath() {
        return mediaItemInfo.getPath();
    }

    @Override
    public void setPath(String path) {
        mediaItemInfo.setPath(path);
    }

    @Override
    public int getType() {
        return mediaItemInfo.getType();
    }

    @Override
    public void setType(int type) {
        mediaItemInfo.setType(type);
    }

    /**
     * Non-video items report a duration of 0.
     */
    public long getDuration() {
        if (mediaItemInfo instanceof VideoItemInfo) {
            return ((VideoItemInfo) mediaItemInfo).getDuration();
        }
        return 0;
    }

    /**
     * Has no effect unless the wrapped item is a VideoItemInfo.
     */
    public void setDuration(long duration) {
        if (mediaItemInfo instanceof VideoItemInfo) {
            ((VideoItemInfo) mediaItemInfo).setDuration(duration);
        }
    }


    /**
     * After getRotate has run, this may be the swapped value.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
