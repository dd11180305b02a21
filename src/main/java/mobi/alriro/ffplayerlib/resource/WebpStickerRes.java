package mobi.alriro.ffplayerlib.resource;

/**
 * An animated WebP sticker; webpPath is the WebP file and the icon is its still thumbnail.
 */
public class WebpStickerRes extends VideoStickerRes {

    private String webpPath;

    public String getWebpPath() {
        return webpPath;
    }

    public void setWebpPath(String webpPath) {
        this.webpPath = webpPath;
    }
}
