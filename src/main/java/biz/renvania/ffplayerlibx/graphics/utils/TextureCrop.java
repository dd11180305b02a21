package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.RectF;
import android.opengl.Matrix;

/**
 * The part of a texture a material shows: a rectangle in texture coordinates (0 to 1, y down),
 * mirror and flip flags, and a 4x4 matrix that animations write into.
 */
public class TextureCrop {

    private int texWidth;
    private int texHeight;
    private TextureFillType fillType;
    private RectF cropRect = new RectF(0, 0, 1, 1);
    private boolean mirror;
    private boolean flip;
    private final float[] textureCropMatrix = new float[16];

    public TextureCrop(TextureFillType fillType) {
        this.fillType = fillType;
        Matrix.setIdentityM(textureCropMatrix, 0);
    }

    /**
     * A crop of a texW x texH texture for a viewW x viewH shape. CROP keeps the centre of the
     * texture at the shape's aspect; FIT_CENTER shows all of it.
     */
    public TextureCrop(int texWidth, int texHeight, int viewWidth, int viewHeight, TextureFillType fillType) {
        this(fillType);
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        if (fillType == TextureFillType.CROP && texWidth > 0 && texHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float texAspect = (float) texWidth / texHeight;
            float viewAspect = (float) viewWidth / viewHeight;
            if (texAspect > viewAspect) {
                float width = viewAspect / texAspect;
                cropRect.set((1 - width) / 2, 0, (1 + width) / 2, 1);
            } else {
                float height = texAspect / viewAspect;
                cropRect.set(0, (1 - height) / 2, 1, (1 + height) / 2);
            }
        }
    }

    public TextureCrop cloneCrop() {
        TextureCrop crop = new TextureCrop(fillType);
        crop.texWidth = texWidth;
        crop.texHeight = texHeight;
        crop.cropRect.set(cropRect);
        crop.mirror = mirror;
        crop.flip = flip;
        System.arraycopy(textureCropMatrix, 0, crop.textureCropMatrix, 0, 16);
        return crop;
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

    public float getCropWidth() {
        return cropRect.width();
    }

    public float getCropHeight() {
        return cropRect.height();
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect.set(cropRect);
    }

    public void postLeftValue(float value) {
        cropRect.left += value;
    }

    public void postTopValue(float value) {
        cropRect.top += value;
    }

    public void postRightValue(float value) {
        cropRect.right += value;
    }

    public void postBottomValue(float value) {
        cropRect.bottom += value;
    }

    public TextureFillType getFillType() {
        return fillType;
    }

    public void setFillType(TextureFillType fillType) {
        this.fillType = fillType;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    /** The live matrix: writes into the returned array change this crop. */
    public float[] getTextureCropMatrix() {
        return textureCropMatrix;
    }

    /** Brings the matrix up to date before it is read; the crop animation writes it as it runs. */
    public void update() {
    }
}
