/*
 * Holds three nine-element float arrays per keyframe (translation, scale, rotation) and blends
 * them element by element toward the next keyframe. onUpdateAnimTime writes into the arrays
 * already held by animState, so that state must have its arrays allocated, as the instances from
 * createDefaultSate and createPlaySate do.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

import java.util.Arrays;

public class TransformState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    protected float[] transMat;

    protected float[] scaleMat;

    protected float[] rotateMat;

    /**
     * Leaves all three arrays null, so they must be assigned before this instance is interpolated
     * or cloned.
     */
    public TransformState() {
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createDefaultSate() {
        return new TransformState(new float[9], new float[9], new float[9]);
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new TransformState(new float[9], new float[9], new float[9]);
    }

    public float[] getRotateMat() {
        return rotateMat;
    }

    public float[] getScaleMat() {
        return scaleMat;
    }

    public float[] getTransMat() {
        return transMat;
    }

    @Override
    protected void onUpdateAnimTime(long time) {

        if (animState == null) {
            return;
        }

        TransformState aState = (TransformState) animState;

        if (toState instanceof TransformState && keyTimestamp < toState.getKeyTimestamp()) {
            TransformState nextState = (TransformState) toState;

            long startTime = keyTimestamp;
            long endTime = toState.getKeyTimestamp();
            float rate = (time-startTime)/(float)(endTime-startTime);

            // Only the first nine entries are touched, and each of the six arrays involved must
            // hold at least nine. Example: transMat[2] going from 0 to 100 at rate 0.3 gives 30.
            for (int i = 0; i < 9; i++) {
                aState.transMat[i] = transMat[i] + (nextState.transMat[i]-transMat[i])*rate;
                aState.scaleMat[i] = scaleMat[i] + (nextState.scaleMat[i]-scaleMat[i])*rate;
                aState.rotateMat[i] = rotateMat[i] + (nextState.rotateMat[i]-rotateMat[i])*rate;
            }

        } else {
            for (int i = 0; i < 9; i++) {
                aState.transMat[i] = transMat[i];
                aState.scaleMat[i] = scaleMat[i];
                aState.rotateMat[i] = rotateMat[i];
            }
        }

    }

    @Override
    protected void onUpdateToState() {
    }

    /**
     * Stores the given arrays by reference, and the getters return them the same way, so changes
     * made through either side alter this state.
     */
    public TransformState(float[] transMat, float[] scaleMat, float[] rotateMat) {
        this.transMat = transMat;
        this.scaleMat = scaleMat;
        this.rotateMat = rotateMat;
    }

    @Override
    protected KeyframeState clone(){

        // Arrays.copyOf gives the copy its own arrays, so editing the clone leaves this keyframe
        // untouched.
        TransformState transformState =
                new TransformState(
                        Arrays.copyOf(transMat,transMat.length),
                        Arrays.copyOf(scaleMat,scaleMat.length),
                        Arrays.copyOf(rotateMat,rotateMat.length)
                );
        transformState.iniState(keyTimestamp);
        return transformState;
    }
}
