package biz.renvania.ffplayerlibx.animate;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.graphics.utils.TextureFillType;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Animates the movement of a clip on the video layer inside its own frame: position, rotation and
 * scale go into a texture crop matrix instead of the transform; alpha and filter mix as
 * {@link TransStrategy} does.
 */
public class CropStrategy extends TransStrategy {

    private final TextureCrop textureCrop = new TextureCrop(TextureFillType.CROP);
    private float x;
    private float y;
    private float rotate;
    private float scale = 1f;

    public CropStrategy(AnimateMaterial animateMaterial) {
        super(animateMaterial);
    }

    public TextureCrop getTextureCrop() {
        return textureCrop;
    }

    @Override
    public void setAnimatedValue(MaterialPart part, CurveAnimator animator, float value, CurveAnimator.CurveType curveType) {
        switch (curveType) {
            case X:
                x = value;
                break;
            case Y:
                y = value;
                break;
            case ROTATE:
                rotate = value;
                break;
            case SCALE:
                scale = value;
                break;
            default:
                super.setAnimatedValue(part, animator, value, curveType);
                return;
        }
        float[] matrix = textureCrop.getTextureCropMatrix();
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, 0);
        Matrix.rotateM(matrix, 0, rotate, 0, 0, 1);
        Matrix.scaleM(matrix, 0, scale, scale, 1);
    }
}
