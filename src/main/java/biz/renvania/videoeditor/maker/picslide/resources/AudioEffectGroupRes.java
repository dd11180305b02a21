/*
 * Describes one group of audio effects in a menu: its name and icons come from WBRes, plus a
 * second icon for the selected state and the AudioEffectManager that lists the group's effects.
 * The menu manager sets the file names and the manager when it builds each group.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;

import mobi.alriro.lib.resource.WBRes;

import bitmap.AssetBitmapUtil;

public class AudioEffectGroupRes extends WBRes {
    private AudioEffectManager audioEffectManager;
    private Bitmap selectIconBitmap;
    private String selectIconFileName;

    public AudioEffectManager getAudioEffectManager() {
        return this.audioEffectManager;
    }

    public Bitmap getSelectIconBitmap() {
        // Returns null only when there is no selected-icon file name and no icon id at all.
        // Otherwise the source is chosen by iconType: RES decodes iconID, ASSERT decodes
        // selectIconFileName from assets, and any other type returns the bitmap stored by
        // setSelectIconBitmap.
        if (this.selectIconFileName == null && this.iconID == -1) {
            return null;
        }
        WBRes.LocationType locationType = this.iconType;
        if (locationType == WBRes.LocationType.RES) {
            return AssetBitmapUtil.getImageFromResource(getResources(), this.iconID);
        }
        return locationType == WBRes.LocationType.ASSERT ? AssetBitmapUtil.getImageFromAssetsFile(getResources(), this.selectIconFileName) : this.selectIconBitmap;
    }

    public String getSelectIconFileName() {
        return this.selectIconFileName;
    }

    public void setAudioEffectManager(AudioEffectManager audioEffectManager) {
        this.audioEffectManager = audioEffectManager;
    }

    public void setSelectIconBitmap(Bitmap bitmap) {
        this.selectIconBitmap = bitmap;
    }

    public void setSelectIconFileName(String fileName) {
        this.selectIconFileName = fileName;
    }

    /**
     * Writes the same field as setAudioEffectManager; AudioEffectMenuManager assigns each group's
     * manager through this method.
     */
    public void setStickerManager(AudioEffectManager audioEffectManager) {
        this.audioEffectManager = audioEffectManager;
    }
}
