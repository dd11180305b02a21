package mobi.alriro.animtext;

/**
 * A way of animating a text over its material's time. How each kind draws is the renderer's;
 * the model keeps which kind a text uses and over how long it plays.
 */
public abstract class AnimText {

    protected long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
