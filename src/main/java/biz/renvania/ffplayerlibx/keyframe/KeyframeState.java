package biz.renvania.ffplayerlibx.keyframe;

import android.view.animation.Interpolator;

import java.io.Serializable;

/**
 * The values one kind of state has at a keyframe. While playing, a state writes into the shared
 * play state (animState) the values at a time, reaching toward the next keyframe's state
 * (toState).
 */
public abstract class KeyframeState implements Serializable {

    private static final long serialVersionUID = 1L;

    protected transient KeyframeState animState;
    protected transient KeyframeState toState;
    protected long keyTimestamp;

    /** Places the state at the keyframe's time. */
    public void iniState(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    /**
     * Writes into the play state the values at the time, on the way to the next state (null after
     * the last keyframe).
     */
    void updateAnimTime(long time, KeyframeState playState, KeyframeState nextState) {
        animState = playState;
        toState = nextState;
        onUpdateToState();
        onUpdateAnimTime(time);
    }

    protected abstract Interpolator createInterpolator();

    /** A state of this kind holding the defaults, to be filled with a material's values. */
    protected abstract KeyframeState createDefaultSate();

    /** A state of this kind for the values written while playing. */
    protected abstract KeyframeState createPlaySate();

    protected abstract void onUpdateAnimTime(long time);

    protected abstract void onUpdateToState();

    @Override
    protected abstract KeyframeState clone();
}
