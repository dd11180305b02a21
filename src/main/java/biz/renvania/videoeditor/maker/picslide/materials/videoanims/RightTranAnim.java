/*
 * Mirror of LeftTranAnim: scale 0.85, one axis pinned at -0.075 and the other run the opposite
 * way. For a source rotation of 90 or 270, Y runs from 0.075 to -0.075; otherwise X runs from
 * -0.075 to 0.075.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ObjectAnimator;

/**
 * 右边进入的动画
 */
public class RightTranAnim extends AnimBuilder {

    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        cropAnimation.setScaleCrop(0.85f);

        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            // Pinned because nothing animates X in this branch.
            cropAnimation.setTranslateXCrop(-0.07499999f);
            ObjectAnimator yEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateYCrop", 0.07499999f, -0.07499999f);
            setAnimaror(yEnter, cropAnimation);
            animators.add(yEnter);
        } else {
            cropAnimation.setTranslateYCrop(-0.07499999f);
            ObjectAnimator xEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateXCrop", -0.07499999f, 0.07499999f);
            setAnimaror(xEnter, cropAnimation);
            animators.add(xEnter);
        }

    }
}
