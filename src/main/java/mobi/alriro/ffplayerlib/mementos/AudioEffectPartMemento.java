/*
 * Adds a display name and an icon to the saved audio part state; the icon is recorded as a
 * location type together with a numeric ID or a file name.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.resource.WBRes;

/**
 * Saved state of an AudioEffectPart: the audio part's state plus its name and icon.
 */
public class AudioEffectPartMemento extends AudioPartMemento {

    private static final long serialVersionUID = 1L;

    private WBRes.LocationType iconType;
    /**
     * Starts at -1 rather than the int default 0, so an ID that was never set reads differently
     * from ID 0.
     */
    private int iconID = -1;
    private String iconFileName;
    private String audioName;

    public WBRes.LocationType getIconType() {
        return iconType;
    }

    public void setIconType(WBRes.LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }
}
