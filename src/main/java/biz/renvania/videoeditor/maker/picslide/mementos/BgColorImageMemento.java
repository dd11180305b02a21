/*
 * Background memento for a color: it keeps BgImageMemento's name and type, adds an int color, and
 * rebuilds as a BgColorImageRes.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.videoeditor.maker.picslide.resources.BgColorImageRes;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;

public class BgColorImageMemento extends BgImageMemento {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until setColor is called.
     */
    private int color;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgColorImageRes();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
