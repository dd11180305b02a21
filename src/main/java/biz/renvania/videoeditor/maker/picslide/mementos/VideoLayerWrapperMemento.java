/*
 * Memento for a video layer wrapper: it restores as a new VideoLayerWrapper and takes its media
 * from whatever content memento it wraps.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.videoeditor.maker.picslide.materials.VideoLayerWrapper;

public class VideoLayerWrapperMemento extends MaterialWrapperMeo{

    private static final long serialVersionUID = 1L;


    /**
     * Returns null when nothing is wrapped, so callers that walk the media of each part get null
     * instead of an exception.
     */
    @Override
    public MediaPartXMeo getMediaPartXMeo() {
        MaterialPartMeo materialPartMeo = getContentMeo();
        if (materialPartMeo == null) {
            return null;
        }
        return materialPartMeo.getMediaPartXMeo();
    }

    @Override
    public MaterialPart instanceMaterialObject() {
        return new VideoLayerWrapper();
    }


}
