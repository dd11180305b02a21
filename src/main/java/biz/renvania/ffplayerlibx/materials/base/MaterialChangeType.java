package biz.renvania.ffplayerlibx.materials.base;

/**
 * What changed on a material, as reported to its observers.
 */
public enum MaterialChangeType {
    PARENT_CHANGE,
    TIMING_CHANGE,
    CHILD_COUNT_CHANGE,
    MATERIALS_COUNT_CHANGE,
    SHAPE_CHANGE,
    TRANSFORM_CHANGE,
    MEDIA_PART_CHANGE,
    SPLIT_MATERIAL,
    CLONE_MATERIAL,
    RELEASE_MATERIAL
}
