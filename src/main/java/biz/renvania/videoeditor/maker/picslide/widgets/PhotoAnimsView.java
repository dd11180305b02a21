/*
 * Frame layout exposing a material part and a video animation resource through two getters;
 * setListener takes an animation callback from PhotoAnimsAdapter.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.PhotoAnimsAdapter;

import mobi.alriro.ffplayerlib.resource.VideoAnimRes;

public class PhotoAnimsView extends FrameLayout {
    private MaterialPart videoPart;
    private VideoAnimRes animRes;

    public VideoAnimRes getAnimRes() {
        return animRes;
    }

    public MaterialPart getVideoPart() {
        return videoPart;
    }

    public void setListener(PhotoAnimsAdapter.AnimCallback listener) {
    }

    /**
     * The constructor is protected, so only subclasses or same-package code can create it.
     */
    protected PhotoAnimsView(Context context) {
        super(context);
    }
}
