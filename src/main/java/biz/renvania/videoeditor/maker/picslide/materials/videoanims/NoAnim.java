/*
 * Resets shift and scale to the identity crop and adds no animators, so playback only rebuilds the
 * matrix; rotations are left as they were.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

/**
 * 没有动画
 */
public class NoAnim extends AnimBuilder {

    @Override
    public void builder(final CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        // 重置其它的值
        cropAnimation.setTranslateXCrop(0);
        cropAnimation.setTranslateYCrop(0);
        cropAnimation.setScaleCrop(1);
    }
}
