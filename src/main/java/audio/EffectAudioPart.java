/*
 * Adds a name and an icon file name to an audio material and carries them through the library's
 * clone and memento hooks. instanceCloneMaterial and instanceCreateMemento create objects of this
 * kind. onClone and onCreateMemento copy the two fields after the superclass has copied its state,
 * and onRestoreFromMemento reads them back.
 */
package audio;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * A sound effect from the effects list, with its name and icon file. Its volume is not adjustable
 * (AudioOperateView hides the volume button). Clones and mementos keep the kind, name and icon.
 */
public class EffectAudioPart extends AudioMaterial {

    private String name;
    private String iconFileName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new EffectAudioPart();
    }

    @Override
    protected void onClone(MaterialPart newMaterialPart) {
        // The superclass copies the audio state first; only the two extra fields are set here.
        super.onClone(newMaterialPart);
        ((EffectAudioPart) newMaterialPart).name = name;
        ((EffectAudioPart) newMaterialPart).iconFileName = iconFileName;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new Meo();
    }

    @Override
    protected void onCreateMemento(@NonNull MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        ((Meo) memento).name = name;
        ((Meo) memento).iconFileName = iconFileName;
    }

    @Override
    protected void onRestoreFromMemento(@NonNull MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        // A memento of another kind, such as a plain AudioMaterialMeo, restores the audio state
        // but leaves the name and icon file unchanged.
        if (memento instanceof Meo) {
            name = ((Meo) memento).name;
            iconFileName = ((Meo) memento).iconFileName;
        }
    }

    @Override
    public EffectAudioPart clone() {
        // Narrows the return type only; the copy itself comes from the superclass's clone.
        return (EffectAudioPart) super.clone();
    }

    /**
     * Saved form of an EffectAudioPart.
     */
    public static class Meo extends AudioMaterialMeo {

        private static final long serialVersionUID = 1L;

        private String name;
        private String iconFileName;

        /**
         * Rebuilding from a saved form creates an EffectAudioPart, so the kind survives a save and
         * load.
         */
        @Override
        public MaterialPart instanceMaterialObject() {
            return new EffectAudioPart();
        }
    }
}
