/*
 * Reverse of ZoomBigAnim: starts at 1 minus 0.03 for each whole second of the duration and grows
 * back to 1.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ObjectAnimator;

/**
 * 缩小的动画
 */
public class ZoomMinAnim extends AnimBuilder {

    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        final ObjectAnimator zoomAnimator;

        zoomAnimator = ObjectAnimator.ofFloat(cropAnimation,
                "scaleCrop", 1 - ((cropAnimation.getDuration()) / 1000) * 0.03f, 1);
        setAnimaror(zoomAnimator, cropAnimation);

        animators.add(zoomAnimator);


    }
}
