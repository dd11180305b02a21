/*
 * Wraps one material part so it can be placed as a background with a Transform of its own. The
 * transform is created in onIniMaterial. The clone and memento hooks copy its translation, scale
 * and rotation matrices, nine values each, between this wrapper, a cloned wrapper and a
 * BgWrapperMeo. Visitors reach it through onBgWrapper.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BgWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

/**
 * 背景包装器
 * <p>
 * 主要使用变换功能
 *
 */
public class BgWrapper extends MaterialWrapper {

  /**
   * The wrapper's own transform, separate from the content's. It is null until onIniMaterial runs,
   * so getTransform and the clone and memento hooks rely on that step having happened first.
   */
  private Transform transform;

  public BgWrapper() {
  }

  public BgWrapper(MaterialPart material) {
    super(material);
  }

  @Override
  protected MaterialPart instanceCloneMaterial() {
    // The copy wraps a clone of the content rather than the same content object, so the two
    // wrappers never share a child.
    return new BgWrapper(content.clone());
  }

  @Override
  protected void onAcceptAction(MaterialVisitor visitor) {
    visitor.onBgWrapper(this);
  }

  @Override
  protected MaterialWrapperMeo instanceCreateMemento() {
    return new BgWrapperMeo();
  }


  @Override
  protected void onClone(MaterialPart material) {
    super.onClone(material);
    // The matrix copy only applies when the target is a BgWrapper; any other part keeps only what
    // super.onClone gave it.
    if (!(material instanceof BgWrapper)) return;
    BgWrapper bgWrapper = (BgWrapper) material;

    // Each matrix is read into a nine-element array. All three arrays are then written into the
    // clone's transform in one setMatValues call.
    float[] transMat = new float[9];
    float[] scaleMat = new float[9];
    float[] rotateMat = new float[9];
    getTransform().getTransMatValues(transMat);
    getTransform().getScaleMatValues(scaleMat);
    getTransform().getRotateMatValues(rotateMat);

    bgWrapper.getTransform().setMatValues(transMat, scaleMat, rotateMat);
  }

  @Override
  protected void onCreateMemento(MaterialPartMeo meo) {
    super.onCreateMemento(meo);
    if (!(meo instanceof BgWrapperMeo)) return;

    BgWrapperMeo wrapperMeo = (BgWrapperMeo) meo;
    float[] transformValues = new float[9];
    float[] scaleValues = new float[9];
    float[] rotateValues = new float[9];

    // Reads the field directly rather than through getTransform, so the values saved are always
    // this wrapper's own transform.
    transform.getTransMatValues(transformValues);
    transform.getScaleMatValues(scaleValues);
    transform.getRotateMatValues(rotateValues);

    wrapperMeo.setWrapperTransMatValues(transformValues);
    wrapperMeo.setWrapperScaleMatValues(scaleValues);
    wrapperMeo.setWrapperRotateMatValues(rotateValues);
  }

  /**
   * 变换器
   */
  @Override
  public Transform getTransform() {
    return transform;
  }

  /**
   * 初始化操作
   */
  @Override
  protected void onIniContent(MaterialPart content) {

  }

  @Override
  protected void onIniMaterial() {
    transform = new Transform();
  }

  @Override
  protected void onRelease() {

  }


  @Override
  protected void onRestoreFromMemento(MaterialPartMeo meo) {
    super.onRestoreFromMemento(meo);
    if (!(meo instanceof BgWrapperMeo)) return;

    BgWrapperMeo wrapperMeo = (BgWrapperMeo) meo;
    // The arrays go to setMatValues unchanged, in translation, scale, rotation order, matching the
    // order in which onCreateMemento stored them.
    float[] transformValues = wrapperMeo.getWrapperTransMatValues();
    float[] scaleValues = wrapperMeo.getWrapperScaleMatValues();
    float[] rotateValues = wrapperMeo.getWrapperRotateMatValues();

    transform.setMatValues(transformValues, scaleValues, rotateValues);
  }

  @Override
  protected void onUpdatePlayTime(PlayTime playTime) {

  }

  @Override
  public BgWrapper splitByTime(long splitTime) {
    return (BgWrapper) super.splitByTime(splitTime);
  }

  @Override
  public BgWrapper clone() {
    return (BgWrapper) super.clone();
  }
}
