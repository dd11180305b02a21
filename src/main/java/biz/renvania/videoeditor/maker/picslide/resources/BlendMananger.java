/*
 * Serves the fixed list of blend modes offered to the user, each pairing a display name and asset
 * thumbnail with a GLBlendMode. A single shared instance builds the ten entries once, in a fixed
 * order with "Original" (NORMAL) at index 0. Callers map between modes and list positions with
 * getIndexOfBlendModel, getRes(int) and contains; lookup by name is not supported.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 混合模式资源管理器
 */
public class BlendMananger implements WBManager {


    private List<BlendModelRes> resList;

    private static BlendMananger itemManager ;

    /**
     * Creates the list on the first call only; the context passed then goes into every entry, and
     * later contexts are ignored.
     */
    public static BlendMananger getInstance(Context context){

        if (itemManager == null){
            itemManager = new BlendMananger(context);
        }
        return itemManager;
    }

    /**
     * Resulting indexes: Original 0, Color Burn 1, Darken 2, Hard Light 3, Lighten 4, Linear Light
     * 5, Multiply 6, Overlay 7, Screen 8, Soft Light 9.
     */
    private BlendMananger(Context context) {
        resList = new ArrayList<>();
        //原始模式
        resList.add(initAssetsItem(context , "Original" , "blend_model/blend_original.webp" , GLBlendMode.NORMAL));
         //颜色加深
        resList.add(initAssetsItem(context , "Color Burn" , "blend_model/blend_01.webp" , GLBlendMode.COLOR_BURN));
         //变暗模式
        resList.add(initAssetsItem(context , "Darken" , "blend_model/blend_02.webp" , GLBlendMode.DARKEN));
         //强光
        resList.add(initAssetsItem(context , "Hard Light" , "blend_model/blend_03.webp" , GLBlendMode.HARD_LIGHT));
         //变亮模式
        resList.add(initAssetsItem(context , "Lighten" , "blend_model/blend_04.webp" , GLBlendMode.LIGHTEN));
         //线性光
        resList.add(initAssetsItem(context , "Linear Light" , "blend_model/blend_05.webp" , GLBlendMode.LINEAR_LIGHT));
         //正片叠底
        resList.add(initAssetsItem(context , "Multiply" , "blend_model/blend_06.webp" , GLBlendMode.MULTIPLY));
         //Overlay.叠加模式
        resList.add(initAssetsItem(context , "Overlay" , "blend_model/blend_07.webp" , GLBlendMode.OVERLAY));
         // screen 滤色模式
        resList.add(initAssetsItem(context , "Screen" , "blend_model/blend_08.webp" , GLBlendMode.SCREEN));
         // Soft Light 柔光
        resList.add(initAssetsItem(context , "Soft Light" , "blend_model/blend_09.webp" , GLBlendMode.SOFT_LIGHT));

    }


    private BlendModelRes initAssetsItem(Context context , String name, String path , GLBlendMode blendMode) {
        BlendModelRes blendModelRes = new BlendModelRes();
        blendModelRes.setContext(context);
        blendModelRes.setName(name);
        blendModelRes.setIconType(WBRes.LocationType.ASSERT);
        blendModelRes.setIconFileName(path);
        blendModelRes.setBlendMode(blendMode);
        return blendModelRes;

    }

    /**
     * Relies on equals as implemented by the resource classes.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    /**
     * Returns the position of the first entry with this mode; for example, SCREEN gives 8.
     */
    public int getIndexOfBlendModel(GLBlendMode blendModel) {
        for (BlendModelRes res : resList) {
            if (res.getBlendMode() == blendModel) {
                return resList.indexOf(res);
            }
        }
        // An unknown or null mode falls back to 0, the NORMAL entry, so a caller never gets -1
        // here.
        return 0;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public BlendModelRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Name lookup returns null for every name, and isRes below returns false for every name.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
