/*
 * Builds a fixed, ordered list of texture background entries read from app assets and hands them
 * out by position through the WBManager interface. The private constructor fills the list through
 * the initAssetsItem overloads: a gallery entry with no colors, sixteen entries with a start and
 * an end color, and eight entries with one color. getInstance creates the single instance on the
 * first call and returns the same one afterwards, so every caller shares one list and the same
 * entry objects. Callers read getCount and then call getRes(int) for positions 0 to getCount()
 * minus one.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextureItemMananger implements WBManager {
    /**
     * Holds the shared instance. It stays null until the first getInstance call and is never
     * cleared here.
     */
    private static TextureItemMananger itemManager;
    /**
     * Insertion order is the position order that getRes(int) sees. As built by the constructor it
     * holds 25 entries, so getCount returns 25 and the valid indexes run from 0 to 24.
     */
    private List<WBRes> resList;

    private TextureItemMananger(Context context) {
        resList = new ArrayList<>();
        // Position 0 sets no color, so its color fields keep whatever value TextureImageRes starts
        // with.
        resList.add(initAssetsItem(context, "gallery", "texture/add_gallery_icon.png"));
        // Positions 1 to 8 store the first parsed color as colorStart and the second as colorEnd.
        // Color.parseColor turns "#RRGGBB" text into an opaque ARGB int and throws
        // IllegalArgumentException on malformed text, which would fail the constructor and with it
        // the first getInstance call.
        resList.add(initAssetsItem(context, "1351", "texture/bg_1351.png",Color.parseColor("#FFF6B7"),Color.parseColor("#F6416C")));
        resList.add(initAssetsItem(context, "1352", "texture/bg_1352.png", Color.parseColor("#EE9FFC"),Color.parseColor("#7367F0")));
        resList.add(initAssetsItem(context, "1353", "texture/bg_1353.png",  Color.parseColor("#FFE578"),Color.parseColor("#00F2FE")));
        resList.add(initAssetsItem(context, "1354", "texture/bg_1354.png",  Color.parseColor("#90F7EC"),Color.parseColor("#F6416C")));
        resList.add(initAssetsItem(context, "1355", "texture/bg_1355.png",  Color.parseColor("#00d2ff"),Color.parseColor("#3a7bd5")));
        resList.add(initAssetsItem(context, "1356", "texture/bg_1356.png",  Color.parseColor("#70E1F5"),Color.parseColor("#FFD194")));
        resList.add(initAssetsItem(context, "1357", "texture/bg_1357.png",  Color.parseColor("#EEF2F3"),Color.parseColor("#8E9EAB")));
        resList.add(initAssetsItem(context, "1358", "texture/bg_1358.png",  Color.parseColor("#b6fbff"),Color.parseColor("#83A4D4")));

        // The same two-color form fills positions 9 to 16, following the block above.
        resList.add(initAssetsItem(context, "901", "texture/bg_901.png", Color.parseColor("#FF3E54"),Color.parseColor("#12EBE7")));
        resList.add(initAssetsItem(context, "902", "texture/bg_902.png", Color.parseColor("#007991"),Color.parseColor("#99F2C8")));
        resList.add(initAssetsItem(context, "903", "texture/bg_903.png",  Color.parseColor("#FC5C7D"),Color.parseColor("#6A82FB")));
        resList.add(initAssetsItem(context, "904", "texture/bg_904.png",  Color.parseColor("#D9A7C7"),Color.parseColor("#FFFCDC")));
        resList.add(initAssetsItem(context, "905", "texture/bg_905.png",  Color.parseColor("#FD746C"),Color.parseColor("#FFC268")));
        resList.add(initAssetsItem(context, "906", "texture/bg_906.png",  Color.parseColor("#FF6E7F"),Color.parseColor("#BFE9FF")));
        resList.add(initAssetsItem(context, "907", "texture/bg_907.png",  Color.parseColor("#00B5FF"),Color.parseColor("#6DEDDE")));
        resList.add(initAssetsItem(context, "908", "texture/bg_908.png",  Color.parseColor("#C9FFBF"),Color.parseColor("#FFAFBD")));

        // The single-color entries fill positions 17 to 24. They set only the color field;
        // colorStart and colorEnd are not touched.
        resList.add(initAssetsItem(context, "color1", "texture/bg_color1.png",Color.parseColor("#FF8E8E")));
        resList.add(initAssetsItem(context, "color2", "texture/bg_color2.png",Color.parseColor("#F48FB1")));
        resList.add(initAssetsItem(context, "color3", "texture/bg_color3.png",Color.parseColor("#B39DDB")));
        resList.add(initAssetsItem(context, "color4", "texture/bg_color4.png",Color.parseColor("#64B5F6")));
        resList.add(initAssetsItem(context, "color5", "texture/bg_color5.png",Color.parseColor("#4DB6AC")));
        resList.add(initAssetsItem(context, "color6", "texture/bg_color6.png",Color.parseColor("#AED581")));
        resList.add(initAssetsItem(context, "color7", "texture/bg_color7.png",Color.parseColor("#FFD54F")));
        resList.add(initAssetsItem(context, "color8", "texture/bg_color8.png",Color.parseColor("#90A4AE")));
    }

    /**
     * Only the context from the first call is used, and each entry keeps it through setContext.
     * Later calls get the cached instance, and their context argument is ignored.
     */
    public static TextureItemMananger getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextureItemMananger(context);
        }
        return itemManager;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }

    @Override
    public WBRes getRes(int i) {
        return resList.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    /**
     * Marks both the image and the icon as asset-located and points both at the same file, so the
     * thumbnail and the full image come from one asset.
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

    private TextureImageRes initAssetsItem(Context context, String name, String fileName, int color, GPUFilterType gpuFilterType) {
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
     * Same setup as the three-argument form, plus the two colors stored as colorStart and colorEnd
     * in argument order.
     */
    private TextureImageRes initAssetsItem(Context context, String name, String fileName, int colorStart,int colorEnd) {
        TextureImageRes res = new TextureImageRes();

        res.setContext(context);
        res.setName(name);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(fileName);
        res.setIconFileName(fileName);
        res.setColorStart(colorStart);
        res.setColorEnd(colorEnd);
        return res;
    }

    /**
     * Same setup as the three-argument form, plus one color. colorStart and colorEnd are not set
     * by this overload.
     */
    private TextureImageRes initAssetsItem(Context context, String name, String fileName,int color) {
        TextureImageRes res = new TextureImageRes();

        res.setContext(context);
        res.setName(name);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(fileName);
        res.setIconFileName(fileName);
        res.setColor(color);
        return res;
    }
}
