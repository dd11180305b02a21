/*
 * Kinds of background entry: image, tiled texture, solid colour, and blur.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

public enum BgResType {
    IMAGE,
    TILE,
    COLOR,
    BLUR
}
