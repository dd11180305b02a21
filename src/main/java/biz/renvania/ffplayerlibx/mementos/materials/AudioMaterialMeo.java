package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of an AudioMaterial; the audio itself is in the media part memento.
 */
public class AudioMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new AudioMaterial();
    }
}
