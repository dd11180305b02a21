/*
 * Wraps a material for picture-in-picture display, with an alpha, a blend mode (NORMAL by default)
 * and an AlphaAnimated. The AlphaAnimated turns the stored alpha into the value for the current
 * point of an animation. The clone and memento hooks work on the transform from the inherited
 * getTransform; TextWrapper overrides this to reach its content's transform. Clones and mementos
 * carry the transform matrices, alpha and blend mode. The animation object is exposed only through
 * AnimateSupport.getAnimated.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;

/**
 * 画中画的包装类
 */
public class PipWrapper extends MaterialWrapper implements AnimateSupport {

  private Transform transform;

  /**
   * 透明度
   */
  private float alpha = 1.0f;

  private GLBlendMode blendMode = GLBlendMode.NORMAL;

  /**
   * 透明度动画
   */
  private AlphaAnimated alphaAnimated;


  public PipWrapper() {
  }

  public PipWrapper(MaterialPart material) {
    super(material);
  }


  /**
   * Returns the value set by setAlpha or restored from a memento, with no animation applied.
   */
  public float getAlpha() {
    return alpha;
  }

  /**
   * 获取真正的alpha值
   * 因为透明度会在动画的时候发生改变
   *
   * @return 真实的alpha值
   */
  public float getAnimatedAlpha() {
    // Delegates to the animation object, with the stored alpha as the base. alphaAnimated is only
    // created in onIniMaterial, so this call needs that step to have run.
    return alphaAnimated.getAnimatedAlpha(alpha);
  }

  public GLBlendMode getBlendMode() {
    return blendMode;
  }

  @Override
  protected MaterialPart instanceCloneMaterial() {
    return new PipWrapper(content.clone());
  }

  @Override
  protected void onAcceptAction(MaterialVisitor visitor) {
    visitor.onPIPWrapper(this);
  }

  @Override
  protected MaterialWrapperMeo instanceCreateMemento() {
    return new PIPWrapperMeo();
  }

  @Override
  protected void onClone(MaterialPart newPart) {
    super.onClone(newPart);
    if (!(newPart instanceof PipWrapper)) return;
    PipWrapper pipWrapper = (PipWrapper) newPart;
    float[] transMat = new float[9];
    float[] scaleMat = new float[9];
    float[] rotateMat = new float[9];
    getTransform().getTransMatValues(transMat);
    getTransform().getScaleMatValues(scaleMat);
    getTransform().getRotateMatValues(rotateMat);

    // Writes into newPart.getTransform(); for a TextWrapper clone, that is the transform of its
    // cloned content.
    newPart.getTransform().setMatValues(transMat, scaleMat, rotateMat);

    pipWrapper.blendMode = blendMode;
    // alphaAnimated is left out of this copy, just as it is left out of the memento.
    pipWrapper.alpha = alpha;
  }

  @Override
  protected void onCreateMemento(MaterialPartMeo meo) {
    super.onCreateMemento(meo);
    if (!(meo instanceof PIPWrapperMeo)) return;
    PIPWrapperMeo wrapperMeo = (PIPWrapperMeo) meo;
    float[] transformValues = new float[9];
    float[] scaleValues = new float[9];
    float[] rotateValues = new float[9];

    getTransform().getTransMatValues(transformValues);
    getTransform().getScaleMatValues(scaleValues);
    getTransform().getRotateMatValues(rotateValues);

    wrapperMeo.setWrapperTransMatValues(transformValues);
    wrapperMeo.setWrapperScaleMatValues(scaleValues);
    wrapperMeo.setWrapperRotateMatValues(rotateValues);
    // The memento holds alpha and blend mode but no animation state.
    wrapperMeo.setAlpha(alpha);
    wrapperMeo.setBlendMode(blendMode);
  }

  /**
   * 初始化操作
   */
  @Override
  protected void onIniContent(MaterialPart content) {

  }

  @Override
  protected void onIniMaterial() {
    // Each wrapper gets its own animation object here. Until this runs, getAnimated returns null
    // and getAnimatedAlpha has nothing to delegate to.
    alphaAnimated = new AlphaAnimated();
  }

  @Override
  protected void onRelease() {

  }

  @Override
  protected void onRestoreFromMemento(MaterialPartMeo meo) {
    super.onRestoreFromMemento(meo);
    if (!(meo instanceof PIPWrapperMeo)) return;
    PIPWrapperMeo wrapperMeo = (PIPWrapperMeo) meo;
    float[] transformValues = wrapperMeo.getWrapperTransMatValues();
    float[] scaleValues = wrapperMeo.getWrapperScaleMatValues();
    float[] rotateValues = wrapperMeo.getWrapperRotateMatValues();

    getTransform().setMatValues(transformValues, scaleValues, rotateValues);

    setAlpha(wrapperMeo.getAlpha());
    setBlendMode(wrapperMeo.getBlendMode());
  }

  @Override
  protected void onUpdatePlayTime(PlayTime playTime) {

  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public void setBlendMode(GLBlendMode blendMode) {
    this.blendMode = blendMode;
  }


  @Override
  public AlphaAnimated getAnimated() {
    // Hands out the same AlphaAnimated instance that getAnimatedAlpha reads from.
    return alphaAnimated;
  }

  @Override
  public PipWrapper splitByTime(long splitTime) {
    return (PipWrapper) super.splitByTime(splitTime);
  }

  @Override
  public PipWrapper clone() {
    return (PipWrapper) super.clone();
  }
}
