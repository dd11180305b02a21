/*
 * Routes one animated value to where it is held for the given material: position, rotation and
 * scale go to the transform's offsets, ALPHA goes to an alpha factor, and FILTER_MIX goes to the
 * filter's mix. Every other curve type changes nothing here.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Animates a material through the offsets of its transform, its alpha and its filter's mix.
 */
public class TransStrategy implements AnimatedStrategy {

    protected final AnimateMaterial animateMaterial;

    public TransStrategy(AnimateMaterial animateMaterial) {
        this.animateMaterial = animateMaterial;
    }

    @Override
    public void setAnimatedValue(MaterialPart part, CurveAnimator animator, float value, CurveAnimator.CurveType curveType) {
        // This is null when the material has no transform, and the four transform cases then do
        // nothing.
        TransAnimated trans = part.getTransform() != null ? part.getTransform().getAnimated() : null;
        switch (curveType) {
            case X:
                if (trans != null) {
                    trans.setX(value);
                }
                break;
            case Y:
                if (trans != null) {
                    trans.setY(value);
                }
                break;
            case ROTATE:
                if (trans != null) {
                    trans.setRotate(value);
                }
                break;
            case SCALE:
                if (trans != null) {
                    trans.setScale(value);
                }
                break;
            case ALPHA:
                // The material itself is asked first. Its main material is asked only when the
                // material does not support animation, and the value lands only on an alpha
                // factor.
                Object animated = part instanceof AnimateSupport ? ((AnimateSupport) part).getAnimated()
                        : part.getMainMaterial() instanceof AnimateSupport
                        ? ((AnimateSupport) part.getMainMaterial()).getAnimated() : null;
                if (animated instanceof AlphaAnimated) {
                    ((AlphaAnimated) animated).setAlpha(value);
                }
                break;
            case FILTER_MIX:
                // Only a filter material takes a mix; for any other material the value is dropped.
                if (part instanceof FilterMaterial) {
                    ((FilterMaterial) part).getAnimated().setMix(value);
                }
                break;
            default:
                break;
        }
    }
}
