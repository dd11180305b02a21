/*
 * Downloadable blend material: an OnlineRes whose content is an .mp4 file, carrying a colour and a
 * blend mode. buildOnline builds the download URL from a CDN base, a low-density marker, the
 * lower-cased group name and the resource name. The local path and the icon are built separately
 * from the URL.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import mobi.alriro.ffplayerlib.resource.OnlineRes;

import common.AppContextHolder;

import bitmap.AssetBitmapUtil;

/**
 * 色彩混合模式
 */
public class BlendRes extends OnlineRes {

    private int color;

    /**
     * Defaults to SCREEN until setBlendMode is called.
     */
    private GLBlendMode blendMode = GLBlendMode.SCREEN;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    @Override
    public void buildOnline() {
        // The superclass runs first, and the url it may set is then replaced by the one built
        // here.
        super.buildOnline();
        String lowDpiTips = "";
        // On low-end phones the base gets "_mdpi" appended. For example, group "Neon" and name
        // "glow" give base_mdpi/blend/neon/glow.mp4.
        if (AppContextHolder.isLowPhone) {
            lowDpiTips = "_mdpi";
        }
        url = createOnlineUrl("https://cdn.example/material" +
                lowDpiTips + "/blend/");
    }

    @Override
    protected String createLocalFilePath(String path) {
        // The name is appended directly, so the path passed in must already end with a separator.
        return path + getName() + ".mp4";
    }

    @Override
    protected String createOnlineUrl(String urlString) {
        // Only the group name is lower-cased; the resource name keeps its case.
        return urlString + getGroupName().toLowerCase() + "/" + getName() + ".mp4";
    }


    @Override
    public Bitmap getIconBitmap() {
        Bitmap bmp = null;

        // Icon loading follows the same rules as BlendModelRes: null without a file name or ID, by
        // ID for RES, by asset path for ASSERT, and null for any other location type.
        if (iconFileName == null && iconID == -1) {
            return bmp;
        }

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

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
