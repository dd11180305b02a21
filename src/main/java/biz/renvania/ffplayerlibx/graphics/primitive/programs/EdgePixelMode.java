package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * What a texture shows past its edge: the edge pixels stretched, the texture repeated, or the
 * texture repeated mirrored.
 */
public enum EdgePixelMode {
    CLAMP,
    REPEAT,
    MIRRORED_REPEAT
}
