/*
 * Builds one shared list of background choices read from assets: a gallery entry, solid colors,
 * picture and tiled textures, and two-color gradients. The constructor adds 50 entries in a fixed
 * order, and getRes(int) returns them by that position. The initAssetsItem overload that the
 * arguments match decides which kind of object an entry becomes, so changing an argument's type
 * changes the entry's class. Name lookups are not supported.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 素材manager
 */
public class TextureItemManager implements WBManager {

    /**
     * Created by the first getInstance call; the Context given then is stored in every entry, and
     * later contexts are ignored.
     */
    private static TextureItemManager itemManager;
    /**
     * Typed as WBRes so the gallery item and the block, solid and gradient objects can share one
     * list.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();

    private TextureItemManager(Context context) {

        // Index 0: a name and one path pick the three-argument overload, giving a plain
        // TextureImageRes with no color.
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));

        // A String, an int and a BgResType select the solid overload for indexes 1 to 8.
        // Color.parseColor reads six hex digits case-insensitively as an opaque color, so
        // "#000000" gives 0xFF000000 and "#FFffff" gives 0xFFFFFFFF.
        resList.add(initAssetsItem(context, "color01", "texture/add_color01.png", Color.parseColor("#FFffff"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color02", "texture/add_color02.png", Color.parseColor("#000000"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color03", "texture/add_color03.png", Color.parseColor("#CDF0EA"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color04", "texture/add_color04.png", Color.parseColor("#F7DAD9"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color05", "texture/add_color05.png", Color.parseColor("#FFF5DA"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color06", "texture/add_color06.png", Color.parseColor("#A2DBFA"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color07", "texture/add_color07.png", Color.parseColor("#E1E8EB"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color08", "texture/add_color08.png", Color.parseColor("#D6D2C4"), BgResType.IMAGE));

        // Indexes 9 to 16 use the same solid overload, with previews drawn from the bg_color
        // images.
        resList.add(initAssetsItem(context, "color1", "texture/bg_color1.png", Color.parseColor("#FF8E8E"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color2", "texture/bg_color2.png", Color.parseColor("#F48FB1"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color3", "texture/bg_color3.png", Color.parseColor("#B39DDB"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color4", "texture/bg_color4.png", Color.parseColor("#64B5F6"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color5", "texture/bg_color5.png", Color.parseColor("#4DB6AC"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color6", "texture/bg_color6.png", Color.parseColor("#AED581"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color7", "texture/bg_color7.png", Color.parseColor("#FFD54F"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color8", "texture/bg_color8.png", Color.parseColor("#90A4AE"), BgResType.IMAGE));

        // Indexes 17 to 24 finish the solid colors.
        resList.add(initAssetsItem(context, "color09", "texture/add_color09.png", Color.parseColor("#206A5D"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color10", "texture/add_color10.png", Color.parseColor("#0A81AB"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color11", "texture/add_color11.png", Color.parseColor("#185ADB"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color12", "texture/add_color12.png", Color.parseColor("#8133F6"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color13", "texture/add_color13.png", Color.parseColor("#E93B81"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color14", "texture/add_color14.png", Color.parseColor("#F05945"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color15", "texture/add_color15.png", Color.parseColor("#C68B59"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "color16", "texture/add_color16.png", Color.parseColor("#FFFF47"), BgResType.IMAGE));

        // halloween
        resList.add(initAssetsItem(context, "hw_21_1", "texture/bg_halloween_01.jpg", "texture/bg_halloween_01.jpg", BgResType.IMAGE));
        // The halloween entries, indexes 25 to 27, pass two String paths, so they take the
        // TextureResBlock overload with BgResType.IMAGE.
        resList.add(initAssetsItem(context, "hw_21_2", "texture/bg_halloween_02.jpg", "texture/bg_halloween_02.jpg", BgResType.IMAGE));
        resList.add(initAssetsItem(context, "hw_21_3", "texture/bg_halloween_03.jpg", "texture/bg_halloween_03.jpg", BgResType.IMAGE));

        //纹理背景图
        resList.add(initAssetsItem(context, "bg_a_1", "texture/bg_texture_01.png", "texture/bg_texture_01.png", BgResType.TILE));
        // The texture entries at indexes 28 to 39 use the same block overload but with
        // BgResType.TILE.
        resList.add(initAssetsItem(context, "bg_a_2", "texture/bg_texture_02.png", "texture/bg_texture_02.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_a_3", "texture/bg_texture_03.png", "texture/bg_texture_03.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_a_4", "texture/bg_texture_04.png", "texture/bg_texture_04.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_b_1", "texture/bg_texture_05.png", "texture/bg_texture_05.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_b_2", "texture/bg_texture_06.png", "texture/bg_texture_06.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_b_3", "texture/bg_texture_07.png", "texture/bg_texture_07.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_b_4", "texture/bg_texture_08.png", "texture/bg_texture_08.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_c_1", "texture/bg_texture_09.png", "texture/bg_texture_09.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_c_2", "texture/bg_texture_10.png", "texture/bg_texture_10.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_c_3", "texture/bg_texture_11.png", "texture/bg_texture_11.png", BgResType.TILE));
        resList.add(initAssetsItem(context, "bg_c_4", "texture/bg_texture_12.png", "texture/bg_texture_12.png", BgResType.TILE));

        //渐变色背景效果
        resList.add(initAssetsItem(context, "1351", "texture/bg_1351.png", Color.parseColor("#FFF6B7"), Color.parseColor("#F6416C"), BgResType.IMAGE));
        // Two color ints before the type select the gradient overload. The gradients fill indexes
        // 40 to 49, the end of the list.
        resList.add(initAssetsItem(context, "1353", "texture/bg_1353.png", Color.parseColor("#FFE578"), Color.parseColor("#00F2FE"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "1356", "texture/bg_1356.png", Color.parseColor("#70E1F5"), Color.parseColor("#FFD194"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "1357", "texture/bg_1357.png", Color.parseColor("#EEF2F3"), Color.parseColor("#8E9EAB"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "901", "texture/bg_901.png", Color.parseColor("#FF3E54"), Color.parseColor("#12EBE7"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "902", "texture/bg_902.png", Color.parseColor("#007991"), Color.parseColor("#99F2C8"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "903", "texture/bg_903.png", Color.parseColor("#FC5C7D"), Color.parseColor("#6A82FB"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "904", "texture/bg_904.png", Color.parseColor("#D9A7C7"), Color.parseColor("#FFFCDC"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "906", "texture/bg_906.png", Color.parseColor("#FF6E7F"), Color.parseColor("#BFE9FF"), BgResType.IMAGE));
        resList.add(initAssetsItem(context, "908", "texture/bg_908.png", Color.parseColor("#C9FFBF"), Color.parseColor("#FFAFBD"), BgResType.IMAGE));
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static TextureItemManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextureItemManager(context);
        }
        return itemManager;
    }

    /**
     * 图片类型素材
     */
    private TextureResBlock initAssetsItem(Context context, String name, String imagefileName, String iconfileName, BgResType bgType) {

        // Both image and icon are marked as asset locations, so they are read from the app's
        // assets.
        TextureResBlock block = new TextureResBlock();
        block.setContext(context);
        block.setName(name);
        block.setImageType(WBRes.LocationType.ASSERT);
        block.setIconType(WBRes.LocationType.ASSERT);
        block.setImageFileName(imagefileName);
        block.setIconFileName(imagefileName);
        // The bgType passed in is what separates picture entries (IMAGE) from tiled ones (TILE),
        // since both are built by this method.
        block.setBgType(bgType);

        return block;
    }

    /**
     * 纯色素材
     */
    private TextureResSolid initAssetsItem(Context context, String name, String fileName, int color, BgResType bgType) {
        // Used for every single-color entry; fileName serves as both image and icon, and the color
        // is stored alongside it.
        TextureResSolid block = new TextureResSolid();
        block.setContext(context);
        block.setName(name);
        block.setImageType(WBRes.LocationType.ASSERT);
        block.setIconType(WBRes.LocationType.ASSERT);
        block.setImageFileName(fileName);
        block.setIconFileName(fileName);
        block.setColor(color);
        block.setBgType(bgType);
        return block;
    }

    /**
     * 渐变色素材
     */
    private TextureResGradient initAssetsItem(Context context, String name, String fileName, int colorStart, int colorEnd, BgResType bgType) {
        // Builds a gradient entry; colorStart and colorEnd are stored in the order given, so
        // swapping the arguments reverses the pair.
        TextureResGradient block = new TextureResGradient();
        block.setContext(context);
        block.setName(name);
        block.setImageType(WBRes.LocationType.ASSERT);
        block.setIconType(WBRes.LocationType.ASSERT);
        block.setImageFileName(fileName);
        block.setIconFileName(fileName);
        block.setColorStart(colorStart);
        block.setColorEnd(colorEnd);
        block.setBgType(bgType);

        return block;
    }

    /**
     * In the constructor only the gallery entry comes through here; no color or background type is
     * set, so bgType stays at the TextureImageRes default, IMAGE.
     */
    private TextureImageRes initAssetsItem(Context context, String name, String fileName) {
        TextureImageRes res = new TextureImageRes();
        res.setContext(context);
        res.setName(name);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(fileName);
        res.setIconFileName(fileName);
        return res;
    }

    /**
     * Builds a plain TextureImageRes whose image and icon both come from imagefileName in assets.
     */
    private TextureImageRes initAssetsItem(Context context, String name, String imagefileName, int color, GPUFilterType filterType) {

        TextureImageRes info = new TextureImageRes();
        info.setContext(context);
        info.setName(name);
        info.setImageType(WBRes.LocationType.ASSERT);
        info.setIconType(WBRes.LocationType.ASSERT);
        info.setImageFileName(imagefileName);
        info.setIconFileName(imagefileName);

        return info;
    }

    @Override
    public int getCount() {
        // With the constructor above this is 50.
        return resList.size();
    }

    @Override
    public boolean isRes(String s) {
        // Name lookup is not supported: false for any string.
        return false;
    }

    @Override
    public WBRes getRes(String s) {
        // Returns null for any name; entries are reached by index.
        return null;
    }

    @Override
    public WBRes getRes(int i) {
        // Valid indexes run 0 to 49; others throw IndexOutOfBoundsException from ArrayList.get.
        return resList.get(i);
    }
}
