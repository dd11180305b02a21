/*
 * Base background memento for images: stores a display name and a BgResType and rebuilds as a
 * BgImageRes. The color and tile mementos extend it and override createBackgroundRes, so the
 * resource class follows the memento's class, not bgType.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.videoeditor.maker.picslide.resources.BgImageRes;
import biz.renvania.videoeditor.maker.picslide.resources.BgResType;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

public class BgImageMemento extends BackgroundMemento {

    private static final long serialVersionUID = 1L;

    /**
     * IMAGE unless setBgType changes it; setBgType accepts and stores null.
     */
    private BgResType bgType = BgResType.IMAGE;

    private String showName;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgImageRes();
    }

    public BgResType getBgType() {
        return bgType;
    }

    public String getShowName() {
        return showName;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

}
