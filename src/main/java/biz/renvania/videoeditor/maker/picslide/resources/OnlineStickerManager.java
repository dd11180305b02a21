/*
 * Builds one sticker resource per file found in the group's asset icon folder when constructed,
 * then serves that fixed list by index or by name. Each resource draws its icon from the assets
 * and its image from the cache. If listing the folder throws, the error is printed and the manager
 * stays empty, so getCount returns 0.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import biz.renvania.videoeditor.maker.picslide.type.StickerTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;

/**
 * A sticker group whose icons ship in the assets ("stickers/online/<group>/icon/<name>.png") while
 * the stickers themselves are downloaded on demand (OnlineStickerSrcRes).
 */
public class OnlineStickerManager extends VideoStickerManager {

    private final List<OnlineStickerSrcRes> resList = new ArrayList<>();

    public OnlineStickerManager(Context context, String groupName, StickerTypeEnum type) {
        super(context, type);
        try {
            String[] icons = context.getAssets().list("stickers/online/" + groupName + "/icon");
            for (String icon : icons) {
                OnlineStickerSrcRes res = new OnlineStickerSrcRes();
                res.setContext(context);
                // The name is the file name cut at its last dot, so "heart.png" gives "heart";
                // getRes(String) matches against this.
                res.setName(icon.substring(0, icon.lastIndexOf('.')));
                res.setGroupName(groupName);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName("stickers/online/" + groupName + "/icon/" + icon);
                res.setImageType(WBRes.LocationType.CACHE);
                res.buildOnline();
                resList.add(res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        for (OnlineStickerSrcRes res : resList) {
            // Linear scan where the first equal name wins; null means no match.
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
