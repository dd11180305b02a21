/*
 * Wraps a text material as a picture-in-picture item whose placement is the content's own
 * transform, not a separate one. It reuses PipWrapper for cloning and mementos and also writes
 * alpha and blend mode into its own memento type. On each play-time update it copies the wrapper's
 * alpha onto TextMaterial content.
 */
package biz.renvania.ffplayerlibx.materials.wrappers;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.TextWrapperMeo;

/**
 * 文字的包装类
 */

public class TextWrapper extends PipWrapper {


  public TextWrapper() {
  }

  public TextWrapper(MaterialPart material) {
    super(material);
  }

  @Override
  protected MaterialPart instanceCloneMaterial() {
    return new TextWrapper(content.clone());
  }

  @Override
  protected void onAcceptAction(MaterialVisitor visitor) {
    visitor.onTextWrapper(this);
  }

  @Override
  protected MaterialWrapperMeo instanceCreateMemento() {
    return new TextWrapperMeo();
  }

  @Override
  public Transform getTransform() {
    // PipWrapper's clone and memento hooks go through getTransform, so the matrices they save and
    // restore here are the content's.
    return content.getTransform();
  }

  @Override
  protected void onCreateMemento(MaterialPartMeo meo) {
    super.onCreateMemento(meo);
    if (!(meo instanceof TextWrapperMeo)) return;
    TextWrapperMeo wrapperMeo = (TextWrapperMeo) meo;
    // Writes alpha and blend mode onto the TextWrapperMeo after super has filled in the rest.
    wrapperMeo.setAlpha(getAlpha());
    wrapperMeo.setBlendMode(getBlendMode());
  }

  @Override
  protected void onRestoreFromMemento(MaterialPartMeo meo) {
    super.onRestoreFromMemento(meo);

    if (!(meo instanceof TextWrapperMeo)) return;
    TextWrapperMeo wrapperMeo = (TextWrapperMeo) meo;
    setAlpha(wrapperMeo.getAlpha());
    setBlendMode(wrapperMeo.getBlendMode());
  }

  @Override
  protected void onUpdatePlayTime(PlayTime playTime) {
    super.onUpdatePlayTime(playTime);

    MaterialPart content = getContent();
    if (content instanceof TextMaterial) {
      TextMaterial textMaterial = (TextMaterial) content;
      // Passes the stored alpha rather than getAnimatedAlpha, so the text receives the alpha
      // without animation applied. Content of any other type is left untouched.
      textMaterial.setAlpha(getAlpha());
    }
  }

  @Override
  public TextWrapper splitByTime(long splitTime) {
    return (TextWrapper) super.splitByTime(splitTime);
  }

  @Override
  public TextWrapper clone() {
    return (TextWrapper) super.clone();
  }
}
