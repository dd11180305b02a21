package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * A sticker of a sticker group, shown showWidth pixels wide when first added.
 */
public class VideoStickerRes extends WBImageRes {

    private String groupName;
    private int showWidth;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }
}
