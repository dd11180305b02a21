package mobi.alriro.ffplayerlib.core;

/**
 * A picture in a media list, with its size.
 */
public class ImageItemInfo extends MediaItemInfo {

    private int width;
    private int height;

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
}
