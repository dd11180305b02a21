package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * How a texture fills its shape: cropped to the shape's aspect, or fitted whole inside it.
 */
public enum TextureFillType {
    CROP,
    FIT_CENTER
}
