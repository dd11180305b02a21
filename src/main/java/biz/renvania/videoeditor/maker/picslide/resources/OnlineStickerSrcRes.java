package biz.renvania.videoeditor.maker.picslide.resources;

import java.io.File;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * 贴纸原图素材
 */
public class OnlineStickerSrcRes extends OnlineRes {

    private WBRes.LocationType imageType;

    @Override
    protected String createLocalFilePath(String baseFilePath) {
        File file = new File(baseFilePath + "sticker/original/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The local name is the lower-cased group name, "_", the name and the file type, all in
        // one folder.
        String path = baseFilePath + "sticker/original/" + getGroupName().toLowerCase() + "_" + getName() + getFileType();
        return path;
    }

    @Override
    protected String createOnlineUrl(String baseUrl) {
        // The group name is lower-cased here as in the local path, so both use the same group
        // spelling.
        return "https://media.example/mymovie_material/sticker/" + getGroupName().toLowerCase() +
                "/original/" + getName() + getFileType();
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }
}
