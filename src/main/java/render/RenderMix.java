package render;

/**
 * How much of a filtered frame is mixed over the unfiltered one, 0 to 1.
 * Part of the app's own GL drawing, kept to what the model calls.
 */
public class RenderMix {

    private float mix = 1f;

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }
}
