package audio;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * A recording made in the editor (the microphone), shown with the recorded-audio icon.
 * Clones and mementos keep the kind.
 */
public class RecordedAudioPart extends AudioMaterial {

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new RecordedAudioPart();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new Meo();
    }

    @Override
    public RecordedAudioPart clone() {
        return (RecordedAudioPart) super.clone();
    }

    /**
     * Saved form of a RecordedAudioPart.
     */
    public static class Meo extends AudioMaterialMeo {

        private static final long serialVersionUID = 1L;

        @Override
        public MaterialPart instanceMaterialObject() {
            return new RecordedAudioPart();
        }
    }
}
