/*
 * A menu entry for one sticker group that carries the VideoStickerManager supplying that group's
 * stickers.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import mobi.alriro.lib.resource.WBRes;

public class StickerGroupRes extends WBRes {

    private VideoStickerManager stickerManager;


    public VideoStickerManager getStickerManager() {
        return stickerManager;
    }

    public void setStickerManager(VideoStickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }
}
