package com.fentalix.giphy.utils;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;

/**
 * Hands the GIF chosen in the Giphy dialog to the sticker list: GifManager fills it, and
 * GiphyAssetsManager.addRes takes it.
 */
public class GifSwap {
    public static List<GifStickerRes> resList;
}
