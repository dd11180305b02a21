/*
 * Builds a fixed, ordered catalogue of canvas background choices once and serves it through the
 * WBManager lookup methods. The private constructor fills the list: one blur entry, two
 * solid-colour entries, three full-image entries and twelve tiled textures, 18 in all. The
 * overloaded initAssetItem helpers each build one entry from asset paths or colour ints, and the
 * argument shape decides the entry class. Callers reach the shared instance through getInstance
 * and then address entries by position or by name, so the insertion order here is the index order
 * they see.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 背景图管理器
 */
public class BgImageManager implements WBManager {
    /**
     * 背景列表
     */
    private List<BackgroundRes> resList;
    /**
     * Context from the first getInstance call; every entry built by the helpers receives it.
     */
    private Context context;
    private static BgImageManager bgImageManager;

    /**
     * Creates the instance lazily on the first call. Later calls return the same object and ignore
     * their context argument, so the catalogue is built only once per process.
     */
    public static BgImageManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgImageManager(context);
        }
        return bgImageManager;
    }

    /**
     * Insertion order is significant: getRes(int) and indexOf work by position, so moving or
     * adding an entry shifts every index after it.
     */
    private BgImageManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        //从资源加载背景资源文件
        resList.add(initAssetItem("bg_blur", "bg_icon/cavans_bg_blur.png"));
        // These calls take the (String, int) overload, so they become solid-colour entries;
        // parseColor turns "#FFFFFF" and "#000000" into opaque white and black ARGB ints.
        resList.add(initAssetItem("bg_1", Color.parseColor("#FFFFFF")));
        resList.add(initAssetItem("bg_3", Color.parseColor("#000000")));


        //        hw_21
        resList.add(initAssetItem("hw_21_1", "texture/bg_halloween_01.webp", "texture/bg_halloween_01.webp", BgResType.IMAGE));
        // For these full-image entries the thumbnail and the drawn image are the same asset file.
        resList.add(initAssetItem("hw_21_2", "texture/bg_halloween_02.webp", "texture/bg_halloween_02.webp", BgResType.IMAGE));
        resList.add(initAssetItem("hw_21_3", "texture/bg_halloween_03.webp", "texture/bg_halloween_03.webp", BgResType.IMAGE));


        // tile
        resList.add(initAssetItem("bg_a_1", "texture/bg_texture_01.webp", "texture/bg_texture_01.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_a_2", "texture/bg_texture_02.webp", "texture/bg_texture_02.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_a_3", "texture/bg_texture_03.webp", "texture/bg_texture_03.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_a_4", "texture/bg_texture_04.webp", "texture/bg_texture_04.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_b_1", "texture/bg_texture_05.webp", "texture/bg_texture_05.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_b_2", "texture/bg_texture_06.webp", "texture/bg_texture_06.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_b_3", "texture/bg_texture_07.webp", "texture/bg_texture_07.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_b_4", "texture/bg_texture_08.webp", "texture/bg_texture_08.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_c_1", "texture/bg_texture_09.webp", "texture/bg_texture_09.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_c_2", "texture/bg_texture_10.webp", "texture/bg_texture_10.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_c_3", "texture/bg_texture_11.webp", "texture/bg_texture_11.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_c_4", "texture/bg_texture_12.webp", "texture/bg_texture_12.webp", BgResType.TILE));
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BackgroundRes getRes(int index) {
        // Plain positional access: an index outside 0..getCount()-1 makes List.get throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan with an exact, case-sensitive name match; returns the first match, or null
        // when no entry has that name.
        for (int i = 0; i < resList.size(); i++) {
            BackgroundRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for every name.
        return false;
    }


    public int indexOf(BgImageRes bg) {
        // Matches through List.indexOf, so it relies on equals and returns -1 when the entry is
        // not in the catalogue.
        return this.resList.indexOf(bg);
    }

    /**
     * 初始Asset的资源
     */
    protected BlurBackgroundRes initAssetItem(String name, String thumb) {
        // Blur entry: only a name and an asset icon are set, with no image file or bgType.
        BlurBackgroundRes item = new BlurBackgroundRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(thumb);
        item.setIconType(WBRes.LocationType.ASSERT);
        return item;
    }

    protected BgImageRes initAssetItem(String name, String thumb, String texture, BgResType bgType) {
        BgImageRes item;

        // Only IMAGE produces a plain BgImageRes; any other type, including COLOR or BLUR,
        // produces a BgTileImageRes.
        if (bgType == BgResType.IMAGE) {
            item = new BgImageRes();
        } else {
            item = new BgTileImageRes();
        }
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(thumb);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBgType(bgType);
        item.setImageFileName(texture);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setCircle(true);
        return item;
    }


    protected BgImageRes initAssetItem(String name, int cacheColor) {
        // Solid-colour entry: it stores the colour int and is tagged COLOR, and no icon file is
        // set.
        BgColorImageRes imageRes = new BgColorImageRes();
        imageRes.setContext(context);
        imageRes.setName(name);
        imageRes.setColor(cacheColor);
        imageRes.setImageType(WBRes.LocationType.ASSERT);
        imageRes.setBgType(BgResType.COLOR);
        return imageRes;
    }

    protected BgShaderColorImageRes initAssetItem(String name, int startColor, int endColor) {
        // Two-colour gradient entry; bgType is not set, so it keeps the IMAGE default from
        // BgImageRes.
        BgShaderColorImageRes shaderColorImageRes = new BgShaderColorImageRes();
        shaderColorImageRes.setContext(context);
        shaderColorImageRes.setName(name);
        shaderColorImageRes.setStartColor(startColor);
        shaderColorImageRes.setEndColor(endColor);
        shaderColorImageRes.setImageType(WBRes.LocationType.ASSERT);
        return shaderColorImageRes;
    }

    protected BgShaderColorImageRes initAssetItem(String name, int startColor, int centerColor, int endColor) {
        // The centre colour is stored here, but getLocalImageBitmap uses it only when colorNum is
        // 3, and colorNum is set separately through setColor.
        BgShaderColorImageRes shaderColorImageRes = new BgShaderColorImageRes();
        shaderColorImageRes.setContext(context);
        shaderColorImageRes.setName(name);
        shaderColorImageRes.setStartColor(startColor);
        shaderColorImageRes.setCenterColor(centerColor);
        shaderColorImageRes.setEndColor(endColor);
        shaderColorImageRes.setImageType(WBRes.LocationType.ASSERT);
        return shaderColorImageRes;
    }


    private BgGalleryImageRes initAssetGalleryItem(String name, String thumb) {
        // Gallery entry carrying only a context and an asset icon; no name is set.
        BgGalleryImageRes item = new BgGalleryImageRes();
        item.setContext(context);
        item.setIconFileName(thumb);
        item.setIconType(WBRes.LocationType.ASSERT);
        return item;
    }
}
