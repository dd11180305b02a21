// Stand-in for the GL renderer's draw options (render.DrawParams), which are not served. It keeps
// the values the renderer sets; nothing is drawn with them.
package render;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

public class DrawParams {

    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    private float alpha = 1;
    private boolean maskOnly;
    private boolean reverse;
    private int[] cropRect;
    private final float[] borderColor = new float[4];

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setMaskOnly(boolean maskOnly) {
        this.maskOnly = maskOnly;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setCropRect(int[] cropRect) {
        this.cropRect = cropRect;
    }

    public void setBorderColor(float red, float green, float blue, float alpha) {
        borderColor[0] = red;
        borderColor[1] = green;
        borderColor[2] = blue;
        borderColor[3] = alpha;
    }
}
