package biz.renvania.ffplayerlibx.animate;

/**
 * The offsets an animation puts on a transform: a translation added, a scale factor and a
 * rotation added. Reset, they leave the transform as it is.
 */
public class TransAnimated {

    private float x;
    private float y;
    private float scale = 1f;
    private float rotate;

    public float[] getAnimatedTranslate(float[] translate) {
        return new float[]{translate[0] + x, translate[1] + y};
    }

    public float[] getAnimatedScale(float[] scale) {
        return new float[]{scale[0] * this.scale, scale[1] * this.scale};
    }

    public float getAnimatedRotate(float rotate) {
        return rotate + this.rotate;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void resetAnimateValues() {
        x = 0;
        y = 0;
        scale = 1f;
        rotate = 0;
    }
}
