/*
 * Describes one downloadable sticker original, deriving both its local file path under
 * sticker/original/ and its online address from group name, item name and file type.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import java.io.File;

import okhttp3.Callback;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * 贴纸原图素材
 */
public class OnlineStickerSrcRes extends OnlineRes {

    private WBRes.LocationType imageType;

    @Override
    protected String createLocalFilePath(String baseFilePath) {
        // The folder is created before the path is returned, so a later write into it has a parent
        // directory.
        File file = new File(baseFilePath + "sticker/original/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The group name is lower-cased and joined by an underscore: group "Neon", name "n1" and
        // type ".png" give sticker/original/neon_n1.png.
        String path = baseFilePath + "sticker/original/" + getGroupName().toLowerCase() + "_" + getName() + getFileType();
        return path;
    }

    /**
     * Where the sticker originals are served from; tests point it at the stand-in server.
     */
    public static String baseUrl = "https://media.example/";

    @Override
    protected String createOnlineUrl(String baseUrl) {
        return baseUrl + "mymovie_material/sticker/" + getGroupName().toLowerCase() +
                "/original/" + getName() + getFileType();
    }

    /**
     * The address under the current baseUrl.
     */
    @Override
    public String getUrl() {
        return createOnlineUrl(baseUrl);
    }

    @Override
    public void download(Callback callback) {
        // Recomputed from the static baseUrl right before the parent download runs, so a baseUrl
        // changed after construction still applies.
        url = getUrl();
        super.download(callback);
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }
}
