package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * How a layer is blended over what lies under it. Stored in mementos by name.
 */
public enum GLBlendMode {
    NORMAL,
    SCREEN,
    ADD,
    MULTIPLY,
    OVERLAY,
    DARKEN,
    LIGHTEN,
    COLOR_BURN,
    HARD_LIGHT,
    SOFT_LIGHT,
    LINEAR_LIGHT
}
