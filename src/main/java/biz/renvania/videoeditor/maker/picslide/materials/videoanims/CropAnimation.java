/*
 * Holds the scale, shift and rotation values that animators write through the setters, and on
 * update folds them into one 4x4 matrix that it copies into the TextureCrop's crop matrix.
 * setTextureCrop must be called before update. Duration is kept here so that builders can size
 * their animators from it.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;

/**
 * mediaPart Crop动画运行类
 */
public class CropAnimation {

    private TextureCrop textureCrop;//当前的mediaPart的CropInfo
    private float rotateXCrop;    //视频上下镜像
    private float rotateYCrop;    //视频左右镜像
    private float rotateZCrop;    //视频在xy轴上的旋转
    private float scaleCrop = 1;        //视频的scale值
    /**
     * Scratch matrix reset to identity on every update, so no earlier frame's values carry over.
     */
    private float[] mat = new float[16];    //用以存取计算完后的Crop参数
    private float translateXCrop; //视频在x轴上的位移
    private float translateYCrop; //视频在y轴上的位移
    private float sourceRotate;    //当前视频的角度
    private long duration;        //视频时间长

    public long getDuration() {
        return duration;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public float getScaleCrop() {
        return this.scaleCrop;
    }

    public float getSourceRotate() {
        return sourceRotate;
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public void setDuration(long duration) {
        // Longer clips are clamped, e.g. 15000 becomes 12000, which also bounds the zoom depth the
        // zoom builders derive from it.
        this.duration = duration > 12000 ? 12000 : duration;
    }

    public void setRotateXCrop(float valueCrop) {
        this.rotateXCrop = valueCrop;
    }

    public void setRotateYCrop(float valueCrop) {
        this.rotateYCrop = valueCrop;
    }

    public void setRotateZCrop(float valueCrop) {
        this.rotateZCrop = valueCrop;
    }

    public void setScaleCrop(float valueCrop) {
        this.scaleCrop = valueCrop;
    }

    public void setSourceRotate(float sourceRotate) {
        this.sourceRotate = sourceRotate;
    }

    public void setTextureCrop(TextureCrop textureCrop) {
        this.textureCrop = textureCrop;
    }

    public void setTranslateXCrop(float valueCrop) {
        this.translateXCrop = valueCrop;
    }

    public void setTranslateYCrop(float valueCrop) {
        this.translateYCrop = valueCrop;
    }

    /**
     * 更新视频的Crop参数的主函数，视频播放时通过外层调用来实现时间的进度，
     * 在update进行计算后返回相应的crop参数来重新给CropInfo赋值
     */
    public void update() {
        float[] textMat = textureCrop.getTextureCropMatrix();
        Matrix.setIdentityM(mat, 0);

        // Scale first, then shift by (1/s - 1)/2 in scaled units, which nets to (1 - s)/2: for s =
        // 0.85, coordinates 0..1 map to 0.075..0.925, a centered window. With s = 1 the shift is
        // zero.
        Matrix.scaleM(mat, 0, scaleCrop, scaleCrop, 1.0f);
        Matrix.translateM(mat, 0, -(1 - 1f / scaleCrop) / 2, -(1 - 1f / scaleCrop) / 2, 0);

        // The animated shift is also applied in scaled units, so ±0.075 at s = 0.85 moves the
        // window by about 0.064, and it stays within 0..1 (0.011..0.861 or 0.139..0.989).
        Matrix.translateM(mat, 0, translateXCrop, translateYCrop, 0);
        Matrix.rotateM(mat, 0, -rotateZCrop, 0f, 0f, 1f);

        Matrix.rotateM(mat, 0, rotateYCrop, 0f, 1f, 0f);
        Matrix.rotateM(mat, 0, rotateXCrop, 1f, 0f, 0f);
        // Writes into the array that getTextureCropMatrix returned, replacing all 16 values.
        System.arraycopy(mat, 0, textMat, 0, mat.length);

    }

    /**
     * 获取当前动画的缩放比例
     *
     * @return float 固定为1
     */
    public float getScale() {
        return 1f;
    }

}
