/*
 * Keeps where an animation's assets are and which AnimationType it is. Restoring builds an empty
 * AnimateMaterial, and this class hands neither value to it.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of an AnimateMaterial: the asset folder of the animation and its type.
 */
public class AnimationMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String animatePath;
    /**
     * Null until setAnimationType is called; the enum constant is stored as given.
     */
    private AnimateMaterial.AnimationType animationType;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new AnimateMaterial();
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public void setAnimatePath(String animatePath) {
        this.animatePath = animatePath;
    }

    public AnimateMaterial.AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimateMaterial.AnimationType animationType) {
        this.animationType = animationType;
    }
}
