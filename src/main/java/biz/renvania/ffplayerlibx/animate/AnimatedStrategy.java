package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Puts a curve's value onto the material an animation moves.
 */
public interface AnimatedStrategy {

    /**
     * @param part      the material moved
     * @param animator  the curve the value comes from, or null when the value resets the type
     * @param value     the value
     * @param curveType what the value is
     */
    void setAnimatedValue(MaterialPart part, CurveAnimator animator, float value, CurveAnimator.CurveType curveType);
}
