package biz.renvania.ffplayerlibx.animate;

/**
 * The alpha factor an animation puts on a material; 1 leaves it as it is.
 */
public class AlphaAnimated {

    private float alpha = 1f;

    public float getAnimatedAlpha(float alpha) {
        return alpha * this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void resetAnimateValues() {
        alpha = 1f;
    }
}
