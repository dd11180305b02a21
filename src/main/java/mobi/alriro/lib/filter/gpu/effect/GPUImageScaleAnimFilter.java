/*
 * Zooms the frame from 1x to 3.4x with an accelerate-decelerate curve over 500, rebuilding a scale
 * matrix and passing it to setTransform. The animator is never started; setTime seeks it to the
 * given time, so the zoom follows the caller's clock, and any time past 500 holds 3.4x.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageScaleAnimFilter extends GPUImageFilter implements FilterTimeChangeListener {

    private float[] mat=new float[16];
    private ValueAnimator valueAnimator;
    private float scale=1.0f;

    public GPUImageScaleAnimFilter(){
        Matrix.setIdentityM(mat,0);

        valueAnimator=ValueAnimator.ofFloat(1.0f,3.4f);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            // Skips the matrix rebuild when a seek lands on the current scale.
            if (scale!=v){
                scale= v;
                Matrix.setIdentityM(mat,0);
                Matrix.scaleM(mat,0,scale,scale,1);
                setTransform(mat);
            }
        });
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTransform(mat);
    }

    @Override
    public void setTime(float time) {
        valueAnimator.setCurrentPlayTime((long) time);
    }
}
