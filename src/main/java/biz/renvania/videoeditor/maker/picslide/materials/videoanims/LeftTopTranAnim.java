/*
 * Shrinks the window to 0.85 and slides it diagonally over the clip's duration: X runs from -0.075
 * to 0.075 and Y from 0.075 to -0.075. When the source rotation is 90 or 270, the X run is
 * reversed.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ObjectAnimator;

/**
 * 从左上角进入的动画
 */
public class LeftTopTranAnim extends AnimBuilder {

    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        cropAnimation.setScaleCrop(0.85f);
        final ObjectAnimator xEnter;
        // Only exactly 90 or 270 counts; any other angle, such as -90, takes the else branch.
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            xEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateXCrop", 0.07499999f, -0.07499999f);
        } else {
            xEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateXCrop", -0.07499999f, 0.07499999f);
        }
        setAnimaror(xEnter, cropAnimation);
        final ObjectAnimator yEnter = ObjectAnimator.ofFloat(cropAnimation,
                "translateYCrop", 0.07499999f, -0.07499999f);
        setAnimaror(yEnter, cropAnimation);

        animators.add(xEnter);
        animators.add(yEnter);

    }
}
