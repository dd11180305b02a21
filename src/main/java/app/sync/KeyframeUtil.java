package app.sync;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Finds the keyframe layer laid over a material.
 */
public class KeyframeUtil {

    /** The material's keyframe layer, or null when it has none. */
    public static KeyframeLayerMaterial getKeyframeLayer(MaterialPart material) {
        if (material == null) {
            return null;
        }
        for (int i = 0; i < material.getMaterialSize(); i++) {
            if (material.getMaterial(i) instanceof KeyframeLayerMaterial) {
                return (KeyframeLayerMaterial) material.getMaterial(i);
            }
        }
        return null;
    }

    public static KeyframeLayerMaterial getKeyframeMaterial(MaterialPart material) {
        return getKeyframeLayer(material);
    }

    public static KeyframeLayerMaterial findKeyframeLayer(MaterialPart material) {
        return getKeyframeLayer(material);
    }

    /** Whether the material has a keyframe layer holding at least one keyframe. */
    public static boolean hasKeyframes(MaterialPart material) {
        KeyframeLayerMaterial layer = getKeyframeLayer(material);
        return layer != null && layer.getChildSize() > 0;
    }
}
