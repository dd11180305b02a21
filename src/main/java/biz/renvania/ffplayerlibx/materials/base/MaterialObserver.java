package biz.renvania.ffplayerlibx.materials.base;

/**
 * Told about every change of the materials it observes.
 */
public interface MaterialObserver {

    /**
     * @param materialPart the node face of the material that changed
     * @param changeType   what changed
     */
    void onMaterialUpdated(MaterialPart materialPart, MaterialChangeType changeType);
}
