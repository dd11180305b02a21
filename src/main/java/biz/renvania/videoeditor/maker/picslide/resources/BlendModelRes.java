/*
 * Blend-mode list entry holding a GLBlendMode and loading its thumbnail either from a drawable ID
 * or from an asset file. The asset is loaded at reduced size on low-end phones.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import mobi.alriro.lib.resource.WBRes;

import common.AppContextHolder;

import bitmap.AssetBitmapUtil;

/**
 * 混合模式
 */
public class BlendModelRes extends WBRes {

    private GLBlendMode blendMode;

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bmp = null;

        // Returns null only when neither a file name nor an ID is set; one of the two is enough to
        // continue.
        if (iconFileName == null && iconID == -1) {
            return bmp;
        }

        // RES loads by iconID and ASSERT loads by file name, with 2 passed on low-end phones. Any
        // other location type leaves bmp null, because nothing here delegates to the superclass.
        if (iconType == LocationType.RES) {
            bmp = AssetBitmapUtil.loadResBitmap(getResources(), iconID);
        } else if (iconType == LocationType.ASSERT) {
            if (AppContextHolder.isLowPhone) {
                bmp = AssetBitmapUtil.loadAssetBitmap(getResources(), iconFileName, 2);
            } else {
                bmp = AssetBitmapUtil.loadAssetBitmap(getResources(), iconFileName);
            }
        }

        return bmp;
    }
}
