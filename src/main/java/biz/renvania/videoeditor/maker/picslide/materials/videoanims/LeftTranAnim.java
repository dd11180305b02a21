/*
 * Shrinks the window to 0.85 and slides it along one axis over the clip's duration, pinning the
 * other axis at -0.075. For a source rotation of 90 or 270, Y runs from -0.075 to 0.075 with X
 * pinned; otherwise X runs from 0.075 to -0.075 with Y pinned.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ObjectAnimator;

/**
 * 左边进入的动画
 */
public class LeftTranAnim extends AnimBuilder {

    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        cropAnimation.setScaleCrop(0.85f);

        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            // Set directly because no animator drives this axis, so the value holds for the whole
            // clip.
            cropAnimation.setTranslateXCrop(-0.07499999f);
            ObjectAnimator yEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateYCrop", -0.07499999f, 0.07499999f);
            setAnimaror(yEnter, cropAnimation);
            animators.add(yEnter);

        } else {
            cropAnimation.setTranslateYCrop(-0.07499999f);
            ObjectAnimator xEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateXCrop", 0.07499999f, -0.07499999f);
            setAnimaror(xEnter, cropAnimation);
            animators.add(xEnter);
        }
    }
}
