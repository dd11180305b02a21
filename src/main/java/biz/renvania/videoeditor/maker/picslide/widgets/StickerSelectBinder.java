/*
 * Wraps a StickerSelectView as a StickerPagerAdapter page listener, declaring no methods and only
 * exposing the view it was given.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import biz.renvania.videoeditor.maker.picslide.widgets.adapters.StickerPagerAdapter;

/**
 * StickerPagerAdapter listener that holds a StickerSelectView
 */
public final class StickerSelectBinder implements StickerPagerAdapter.PageListener {
    public final StickerSelectView selectView;

    public StickerSelectBinder(StickerSelectView selectView) {
        this.selectView = selectView;
    }
}
