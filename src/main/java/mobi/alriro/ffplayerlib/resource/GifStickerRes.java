package mobi.alriro.ffplayerlib.resource;

/**
 * An animated GIF sticker; gifPath is the GIF file and the icon is its still thumbnail.
 */
public class GifStickerRes extends VideoStickerRes {

    private String gifPath;

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }
}
