/*
 * Background memento that stores a gallery picture's uri as a string and rebuilds as a
 * BgGalleryImageRes. It extends BackgroundMemento directly, so it has no BgImageMemento name or
 * type fields.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.videoeditor.maker.picslide.resources.BgGalleryImageRes;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

public class BgGalleryMemento extends BackgroundMemento {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setUri is called; it is kept as text and not parsed here.
     */
    private String uri;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgGalleryImageRes();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
