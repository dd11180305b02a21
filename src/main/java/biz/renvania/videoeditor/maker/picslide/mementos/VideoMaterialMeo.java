/*
 * Texture memento for video that also stores an animation builder type and restores as a new
 * VideoTextureMaterial.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

public class VideoMaterialMeo extends TextureMaterialMeo {

    private static final long serialVersionUID = 1L;



    /**
     * Saved with plain accessors; instanceMaterialObject does not pass it to the new material.
     */
    private VideoAnimBuilderType animType;

    public VideoAnimBuilderType getAnimType() {
        return animType;
    }

    public void setAnimType(VideoAnimBuilderType animType) {
        this.animType = animType;
    }

    @Override
    public MaterialPart instanceMaterialObject() {
        return new VideoTextureMaterial();
    }


}
