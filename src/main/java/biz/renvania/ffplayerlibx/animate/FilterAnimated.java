package biz.renvania.ffplayerlibx.animate;

/**
 * The filter mix factor an animation puts on a filter material; 1 leaves it as it is.
 */
public class FilterAnimated {

    private float mix = 1f;

    public float getAnimatedMix(float mix) {
        return mix * this.mix;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    public void resetAnimateValues() {
        mix = 1f;
    }
}
