package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * A sticker of a sticker group, shown showWidth pixels wide when first added.
 */
public class VideoStickerRes extends WBImageRes {

    private String groupName;
    private int showWidth;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }
}
