/*
 * Saves a texture material's own state: edge pixel mode, fill type, mirror and flip flags, a
 * separate set of three transform arrays for the texture, the texture size and an optional crop.
 * This sits beside the common transform in MaterialPartMeo. CoverMaterialMeo extends this class,
 * so covers save these fields too. Restoring builds a bare TextureMaterial with none of them
 * passed in.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.graphics.utils.TextureFillType;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a TextureMaterial: fill, mirror and flip, the texture transform and the crop.
 */
public class TextureMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private EdgePixelMode edgePixelMode;
    private TextureFillType fillType;
    private boolean textureMirror;
    private boolean textureFlip;
    /**
     * These are kept apart from the inherited transMatValues, scaleMatValues and rotateMatValues.
     * setTextureTransform stores them by reference and checks no length.
     */
    private float[] textureTransMatValues;
    private float[] textureScaleMatValues;
    private float[] textureRotateMatValues;
    /**
     * The texture size is held as ints, 0 until set, separate from the inherited float width and
     * height.
     */
    private int texWidth;
    private int texHeight;
    /**
     * left, top, right, bottom; null when the material had no crop.
     */
    private float[] cropRect;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new TextureMaterial();
    }

    public EdgePixelMode getEdgePixelMode() {
        return edgePixelMode;
    }

    public void setEdgePixelMode(EdgePixelMode edgePixelMode) {
        this.edgePixelMode = edgePixelMode;
    }

    public TextureFillType getFillType() {
        return fillType;
    }

    public void setFillType(TextureFillType fillType) {
        this.fillType = fillType;
    }

    public boolean isTextureMirror() {
        return textureMirror;
    }

    public void setTextureMirror(boolean textureMirror) {
        this.textureMirror = textureMirror;
    }

    public boolean isTextureFlip() {
        return textureFlip;
    }

    public void setTextureFlip(boolean textureFlip) {
        this.textureFlip = textureFlip;
    }

    public void setTextureTransform(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues) {
        this.textureTransMatValues = transMatValues;
        this.textureScaleMatValues = scaleMatValues;
        this.textureRotateMatValues = rotateMatValues;
    }

    public float[] getTextureTransMatValues() {
        return textureTransMatValues;
    }

    public float[] getTextureScaleMatValues() {
        return textureScaleMatValues;
    }

    public float[] getTextureRotateMatValues() {
        return textureRotateMatValues;
    }

    public int getTexWidth() {
        return texWidth;
    }

    public void setTexWidth(int texWidth) {
        this.texWidth = texWidth;
    }

    public int getTexHeight() {
        return texHeight;
    }

    public void setTexHeight(int texHeight) {
        this.texHeight = texHeight;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    /**
     * Stored by reference without a length check, so an array of any length, or null, is accepted.
     */
    public void setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
    }
}
