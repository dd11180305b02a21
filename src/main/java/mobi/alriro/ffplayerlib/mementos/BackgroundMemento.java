package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * Saved form of a background resource. Each subclass builds its resource on restore.
 */
public abstract class BackgroundMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String name;
    private String imageFileName;
    /**
     * ASSERT unless set: the resources' createMemento never stores it, but their restore reads it
     * back, so a restored background still loads its image from the assets.
     */
    private WBRes.LocationType imageType = WBRes.LocationType.ASSERT;
    private WBImageRes.FitType fitType;

    public abstract BackgroundRes createBackgroundRes();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public void setFitType(WBImageRes.FitType fitType) {
        this.fitType = fitType;
    }
}
