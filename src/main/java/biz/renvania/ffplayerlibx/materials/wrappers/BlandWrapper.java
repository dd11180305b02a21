/*
 * Wraps material parts that are composited by blending. It keeps a blend mode, SCREEN by default,
 * and an alpha, 1.0 by default, alongside the inherited transform. Cloning copies the transform
 * matrices, blend mode and alpha to the new wrapper. Mementos store the same values plus a flag
 * that marks the alpha as present. A new end time is pushed down to every child part as well as
 * the wrapper.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BlandWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

/**
 * 叠加的包装类，用于可以混合的材质
 */

public class BlandWrapper extends MaterialWrapper {

  /**
   * 混合模式
   */
  private GLBlendMode blendMode = GLBlendMode.SCREEN;

  /**
   * Opacity carried through clones and mementos; a new wrapper starts fully opaque.
   */
  private float alpha = 1.0f;

  public BlandWrapper() {
  }

  public BlandWrapper(MaterialPart material) {
    super(material);
  }

  @Override
  protected MaterialPart instanceCloneMaterial() {
    return new BlandWrapper(content.clone());
  }

  @Override
  protected void onAcceptAction(MaterialVisitor visitor) {
    visitor.onBlandWrapper(this);
  }

  @Override
  protected MaterialWrapperMeo instanceCreateMemento() {
    return new BlandWrapperMeo();
  }

  @Override
  protected void onClone(MaterialPart newPart) {
    super.onClone(newPart);
    if (!(newPart instanceof BlandWrapper)) return;
    BlandWrapper blandWrapper = (BlandWrapper) newPart;

    float[] transMat = new float[9];
    float[] scaleMat = new float[9];
    float[] rotateMat = new float[9];
    getTransform().getTransMatValues(transMat);
    getTransform().getScaleMatValues(scaleMat);
    getTransform().getRotateMatValues(rotateMat);

    // The matrices are read from this wrapper's transform and written to the new part's transform.
    // Blend mode and alpha are plain values, so they are assigned directly.
    newPart.getTransform().setMatValues(transMat, scaleMat, rotateMat);

    blandWrapper.blendMode = blendMode;
    blandWrapper.alpha = alpha;
  }

  @Override
  protected void onCreateMemento(MaterialPartMeo meo) {
    super.onCreateMemento(meo);
    if (!(meo instanceof BlandWrapperMeo)) return;
    BlandWrapperMeo wrapperMeo = (BlandWrapperMeo) meo;
    float[] transformValues = new float[9];
    float[] scaleValues = new float[9];
    float[] rotateValues = new float[9];

    getTransform().getTransMatValues(transformValues);
    getTransform().getScaleMatValues(scaleValues);
    getTransform().getRotateMatValues(rotateValues);

    wrapperMeo.setWrapperTransMatValues(transformValues);
    wrapperMeo.setWrapperScaleMatValues(scaleValues);
    wrapperMeo.setWrapperRotateMatValues(rotateValues);
    wrapperMeo.setBlendMode(blendMode);
    wrapperMeo.setAlpha(alpha);
    // Flag 1 tells onRestoreFromMemento that the alpha field was filled in. A memento carrying 0
    // is restored as opaque instead of using its stored alpha.
    wrapperMeo.setOldFlag(1);
  }

  @Override
  protected void onIniMaterial() {

  }

  @Override
  protected void onIniContent(MaterialPart content) {

  }

  @Override
  protected void onRelease() {

  }

  @Override
  protected void onRestoreFromMemento(MaterialPartMeo meo) {
    super.onRestoreFromMemento(meo);
    if (!(meo instanceof BlandWrapperMeo)) return;
    BlandWrapperMeo wrapperMeo = (BlandWrapperMeo) meo;
    float[] transformValues = wrapperMeo.getWrapperTransMatValues();
    float[] scaleValues = wrapperMeo.getWrapperScaleMatValues();
    float[] rotateValues = wrapperMeo.getWrapperRotateMatValues();
    getTransform().setMatValues(transformValues, scaleValues, rotateValues);
    setBlendMode(wrapperMeo.getBlendMode());
    // Example: a memento with flag 0 and alpha 0.3 restores alpha 1.0, while the same memento with
    // flag 1 restores 0.3.
    setAlpha(wrapperMeo.getOldFlag() == 0 ? 1.0f : wrapperMeo.getAlpha());
  }

  @Override
  protected void onUpdatePlayTime(PlayTime playTime) {

  }

  /**
   * 获取混合模式
   *
   * @return 混合模式
   */
  public GLBlendMode getBlendMode() {
    return blendMode;
  }

  /**
   * 设置混合模式
   */
  public void setBlendMode(GLBlendMode blendMode) {
    this.blendMode = blendMode;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  @Override
  public void setEndTime(long endTime) {
    super.setEndTime(endTime);
    // After the wrapper's own end time is set, each child from index 0 to getMaterialSize()-1 gets
    // the same value, so the wrapper and all its children end together.
    for (int i = 0; i < getMaterialSize(); i++) {
      MaterialPart part = getMaterial(i);
      part.setEndTime(endTime);
    }
  }

  @Override
  public BlandWrapper splitByTime(long splitTime) {
    return (BlandWrapper) super.splitByTime(splitTime);
  }

  @Override
  public BlandWrapper clone() {
    return (BlandWrapper) super.clone();
  }
}
