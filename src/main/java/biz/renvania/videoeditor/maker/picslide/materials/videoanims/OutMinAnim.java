/*
 * Zooms the crop scale from 1 down to 0.85 over the clip, narrowing the texture window; unlike the
 * zoom builders, the end value does not depend on the duration.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ObjectAnimator;

/**
 * 缩小出去的动画
 */
public class OutMinAnim extends AnimBuilder {


    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        final ObjectAnimator zoomAnimator;

        zoomAnimator = ObjectAnimator.ofFloat(cropAnimation, "scaleCrop",
                1, 0.85f);
        setAnimaror(zoomAnimator, cropAnimation);

        animators.add(zoomAnimator);

    }
}
