/*
 * Mirror of LeftTopTranAnim: the window is shrunk to 0.85, Y runs from -0.075 to 0.075 and X from
 * 0.075 to -0.075. For a source rotation of exactly 90 or 270, the X run is reversed to -0.075 to
 * 0.075.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ObjectAnimator;

/**
 * 从右下角进入的动画
 */
public class RightBottomTranAnim extends AnimBuilder {

    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        cropAnimation.setScaleCrop(0.85f);
        final ObjectAnimator xEnter;
        final ObjectAnimator yEnter;

        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {

            xEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateXCrop", -0.07499999f, 0.07499999f);
        } else {

            xEnter = ObjectAnimator.ofFloat(cropAnimation,
                    "translateXCrop", 0.07499999f, -0.07499999f);
        }
        setAnimaror(xEnter, cropAnimation);
        yEnter = ObjectAnimator.ofFloat(cropAnimation,
                "translateYCrop", -0.07499999f, 0.07499999f);
        setAnimaror(yEnter, cropAnimation);

        animators.add(xEnter);
        animators.add(yEnter);
    }
}
