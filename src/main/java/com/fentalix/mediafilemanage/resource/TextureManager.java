/*
 * getInstance creates the single instance lazily; its constructor adds all entries in one go, and
 * afterwards getCount and getResList both read that same list. Nothing is loaded later: the
 * catalog is fixed at construction, and changes made through the list returned by getResList are
 * seen by every later caller, getCount included. Of the WBManager methods only getCount reports
 * anything, so name and index access goes through the list.
 */
package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Process-wide catalog of the texture backgrounds offered for download: 16 pictures in the
 * "texture" package, laid out like TextureColorManager's entries (texture07 uses
 * /original/texture_07.png and /icon/texture_icon_07.png). Read through getResList; the WBManager
 * lookups find nothing, as in the other material catalogs.
 */
public class TextureManager implements WBManager {
    /**
     * Once set it is never replaced or cleared for the rest of the process.
     */
    private static TextureManager itemManager;
    /**
     * Order follows the adds, texture01 through texture16.
     */
    private List<MediaItemInfoHolder> resList = new ArrayList<>();

    /**
     * The first caller's context builds every entry.
     */
    public static TextureManager getInstance(Context context) {
        // The field is tested without locking; later calls ignore their context.
        if (itemManager == null) {
            itemManager = new TextureManager(context);
        }
        return itemManager;
    }

    private TextureManager(Context context) {
        // The entries differ only in their two-digit number, used in the name and both paths;
        // another texture is one more line with the next number.
        resList.add(new MediaItemInfoHolder(context, "texture", "texture01", "Texture", "texture", "/original/texture_01.png", "/icon/texture_icon_01.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture02", "Texture", "texture", "/original/texture_02.png", "/icon/texture_icon_02.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture03", "Texture", "texture", "/original/texture_03.png", "/icon/texture_icon_03.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture04", "Texture", "texture", "/original/texture_04.png", "/icon/texture_icon_04.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture05", "Texture", "texture", "/original/texture_05.png", "/icon/texture_icon_05.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture06", "Texture", "texture", "/original/texture_06.png", "/icon/texture_icon_06.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture07", "Texture", "texture", "/original/texture_07.png", "/icon/texture_icon_07.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture08", "Texture", "texture", "/original/texture_08.png", "/icon/texture_icon_08.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture09", "Texture", "texture", "/original/texture_09.png", "/icon/texture_icon_09.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture10", "Texture", "texture", "/original/texture_10.png", "/icon/texture_icon_10.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture11", "Texture", "texture", "/original/texture_11.png", "/icon/texture_icon_11.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture12", "Texture", "texture", "/original/texture_12.png", "/icon/texture_icon_12.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture13", "Texture", "texture", "/original/texture_13.png", "/icon/texture_icon_13.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture14", "Texture", "texture", "/original/texture_14.png", "/icon/texture_icon_14.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture15", "Texture", "texture", "/original/texture_15.png", "/icon/texture_icon_15.png"));
        resList.add(new MediaItemInfoHolder(context, "texture", "texture16", "Texture", "texture", "/original/texture_16.png", "/icon/texture_icon_16.png"));
    }

    @Override
    public WBRes getRes(int idx) {
        // Returns null even for indexes 0 to 15; use getResList().get(idx).
        return null;
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public int getCount() {
        // Counts the live list, so it is 16 only while nobody has changed the list from
        // getResList.
        return resList.size();
    }

    /**
     * The live list, shared by every user of the singleton.
     */
    public List<MediaItemInfoHolder> getResList() {
        return resList;
    }

    @Override
    public boolean isRes(String cat) {
        return false;
    }
}
