package audio;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * The sound of a clip taken out of it onto an audio row (the clip is muted), shown with the extracted-audio icon.
 * Clones and mementos keep the kind.
 */
public class ExtractedAudioPart extends AudioMaterial {

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new ExtractedAudioPart();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new Meo();
    }

    @Override
    public ExtractedAudioPart clone() {
        return (ExtractedAudioPart) super.clone();
    }

    /**
     * Saved form of a ExtractedAudioPart.
     */
    public static class Meo extends AudioMaterialMeo {

        private static final long serialVersionUID = 1L;

        @Override
        public MaterialPart instanceMaterialObject() {
            return new ExtractedAudioPart();
        }
    }
}
