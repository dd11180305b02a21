/*
 * Tile variant of BgImageMemento with no extra state; only the resource it creates differs, a
 * BgTileImageRes.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.videoeditor.maker.picslide.resources.BgTileImageRes;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;

public class BgTileImageMemento extends BgImageMemento {

    private static final long serialVersionUID = 1L;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgTileImageRes();
    }

}
