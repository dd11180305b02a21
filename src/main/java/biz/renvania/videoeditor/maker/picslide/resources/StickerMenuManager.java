/*
 * Builds the sticker group menu: eight groups, each a StickerGroupRes with an asset icon and its
 * own sticker manager for one StickerTypeEnum. One shared instance is created on the first
 * getInstance call using that call's Context. getRes(int) reads the groups by the position they
 * were added in.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import biz.renvania.videoeditor.maker.picslide.type.StickerTypeEnum;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class StickerMenuManager implements WBManager {

    /**
     * Created once; later getInstance calls return it and ignore the Context they pass.
     */
    private static StickerMenuManager stickerManager;
    private List<StickerGroupRes> groupResList = new ArrayList<StickerGroupRes>();

    private StickerMenuManager(Context context) {

        // Each initResItem call creates a fresh VideoStickerManager, so no two groups share a
        // manager.
        groupResList.add(initResItem(context, "group22", "stickers/icon_group/img_icon_sticker01.webp", StickerTypeEnum.EMOJI));
        groupResList.add(initResItem(context, "group31", "stickers/icon_group/icon_common.webp", StickerTypeEnum.COMMON));
        groupResList.add(initResItem(context, "group32", "stickers/icon_group/icon_phone.png", StickerTypeEnum.PHONE));
        groupResList.add(initResItem(context, "polaroid", "stickers/icon_group/polaroid.webp", StickerTypeEnum.POLAROID));
        // initResItem first gives neon a VideoStickerManager, and the following setter replaces
        // it. The setter's parameter type shows OnlineStickerManager is a VideoStickerManager
        // subtype.
        StickerGroupRes neon = initResItem(context, "neon", "stickers/icon_group/icon_neon.png", StickerTypeEnum.NEON);
        // The neon stickers are downloaded when first shown or picked; only their icons ship.
        neon.setStickerManager(new OnlineStickerManager(context, "neon", StickerTypeEnum.NEON));
        groupResList.add(neon);
        groupResList.add(initResItem(context, "emoji_gif", "stickers/icon_group/icon_emoji_gif.png", StickerTypeEnum.EMOJI_GIF));
        groupResList.add(initResItem(context, "diy", "stickers/icon_group/icon_diy.png", StickerTypeEnum.DIY));
        groupResList.add(initResItem(context, "giphy", "stickers/icon_group/icon_giphy.png", StickerTypeEnum.GIPHY));
    }

    public static StickerMenuManager getInstance(Context context) {
        if (stickerManager == null) {
            stickerManager = new StickerMenuManager(context);
        }

        return stickerManager;
    }

    /**
     * Every group is set up the same way: Context, name, asset icon, then a new
     * VideoStickerManager for the given type.
     */
    private StickerGroupRes initResItem(Context context, String name, String iconfileName, StickerTypeEnum stickerType) {

        StickerGroupRes item = new StickerGroupRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(iconfileName);
        item.setStickerManager(new VideoStickerManager(context, stickerType));

        return item;
    }

    @Override
    public int getCount() {
        return groupResList.size();
    }

    @Override
    public boolean isRes(String s) {
        // Name lookup is not supported: false for any string.
        return false;
    }

    @Override
    public StickerGroupRes getRes(String s) {
        // Returns null for any name; groups are reached by index.
        return null;
    }

    @Override
    public StickerGroupRes getRes(int i) {
        // An index outside 0 to 7 throws IndexOutOfBoundsException from ArrayList.get.
        return groupResList.get(i);
    }

}
