/*
 * Wraps a content material as a decorator that draws a mask over it. Once content is initialised,
 * a screen-sized box shape renders through a callback. That callback clears the canvas, then lets
 * the current mask style draw. Play-time updates drive the style, and the alpha animation is
 * created when the material initialises. Cloning and mementos carry the brush and the optional
 * style, so a copy or a restored decorator gets its own style bound to itself. Calls depend on
 * init order: the renderer exists only after content init, and the animation only after material
 * init.
 */
package app.mask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.Environment2;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.BaseMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaskDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;

import shape.BoxShape;
import gl.texture.Shape;

/** 蒙版 装饰器 */
public class MaskDecorPart extends MaterialDecorator implements AnimateSupport {
  /**
   * Its CLEAR transfer mode erases every pixel it paints, so drawMask starts each frame from a
   * fully transparent canvas.
   */
  private Paint clearPaint = new Paint();

  /**
   * Null until onIniContent runs; getRenderer returns null before that.
   */
  private Shape renderer;

  /**
   * Both constructors create a brush, and onRestoreFromMemento makes one only if it is null.
   */
  private MaskBrush brush;
  /**
   * Optional; each use checks for null, and with no style drawMask only clears.
   */
  private BaseMaskStyle maskStyle;

  /**
   * Null until onIniMaterial runs; getAnimatedAlpha and getAnimated depend on that call having
   * happened.
   */
  private AlphaAnimated animated;

  public MaskDecorPart() {
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    brush = new MaskBrush();
  }

  /**
   * The superclass takes the given material as this decorator's content.
   */
  public MaskDecorPart(MaterialPart material) {
    super(material);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    brush = new MaskBrush();
  }

  @Override
  protected MaterialDecorMeo instanceCreateMemento() {
    return new MaskDecorMeo();
  }

  @Override
  protected MaterialPart instanceCloneMaterial() {
    // The new decorator wraps a clone of the content, not the content itself.
    return new MaskDecorPart(content.clone());
  }

  @Override
  protected void onAcceptAction(MaterialVisitor action) {
    action.onMaskDecor(this);
  }

  @Override
  public MaskDecorPart clone() {
    return (MaskDecorPart) super.clone();
  }

  @Override
  protected void onClone(MaterialPart newMat) {
    super.onClone(newMat);
    // Targets of any other type receive only the superclass copying.
    if (!(newMat instanceof MaskDecorPart)) return;
    MaskDecorPart decorPart = (MaskDecorPart) newMat;
    // When a maskStyle is set, the copy gets a fresh style bound to itself rather than sharing
    // this one, with radius, angle and center point copied over.
    if (maskStyle != null) {
      BaseMaskStyle s = maskStyle.newStyle();
      s.setMaterial(decorPart);
      s.setMaskRadius(maskStyle.getMaskRadius());
      s.setMaskAngle(maskStyle.getMaskAngle());
      PointF centPoint = maskStyle.getLineCentPoint();
      if (centPoint != null) {
        s.setLineCentPoint(centPoint.x, centPoint.y);
      }
      decorPart.setMaskStyle(s);
    }
    // The copy's brush comes from brush.clone() instead of sharing this reference.
    decorPart.brush = brush.clone();
  }

  @Override
  protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
    super.onCreateMemento(materialPartMeo);
    if (!(materialPartMeo instanceof MaskDecorMeo)) return;
    MaskDecorMeo m = (MaskDecorMeo) materialPartMeo;
    // The brush memento is always written, but the style memento only when a style is set, so a
    // memento may carry no style.
    m.setMaskBrushMeo(brush.createMemento());
    if (maskStyle != null) {
      m.setMaskStyleMeo(maskStyle.createMemento());
    }
  }

  @Override
  protected void onIniContent(MaterialPart contentPart) {
    // The lambda asks for the screen size whenever the shape needs it, and the draw callback
    // routes every draw into drawMask.
    renderer = new BoxShape(() -> getDefaultSize());
    renderer.setDrawCallback(
        new Shape.DrawCallback() {
          @Override
          public void onDraw(Canvas _canvas) {
            drawMask(_canvas);
          }
        });
  }

  @Override
  protected void onIniMaterial() {
    animated = new AlphaAnimated();
  }

  @Override
  protected void onRelease() {
    if (maskStyle != null) {
      maskStyle.recycle();
    }
  }

  @Override
  protected void onRestoreFromMemento(MaterialPartMeo materialMemento) {
    super.onRestoreFromMemento(materialMemento);
    if (!(materialMemento instanceof MaskDecorMeo)) return;
    MaskDecorMeo maskDecorMeo = (MaskDecorMeo) materialMemento;

    // An existing style is kept and restored in place; a new one is created from the memento and
    // bound to this decorator only when none is set.
    if (maskStyle == null && maskDecorMeo.getMaskStyleMeo() != null) {
      maskStyle =  maskDecorMeo.getMaskStyleMeo()
              .instanceMaskStyle();
      maskStyle.setMaterial(this);
    }
    if (maskStyle != null) {
      maskStyle.restoreFromMemento(maskDecorMeo.getMaskStyleMeo());
    }
    if (brush == null) {
      // Restore reads the brush memento unconditionally, relying on onCreateMemento always having
      // stored one.
      brush = maskDecorMeo.getMaskBrushMeo().instanceMaskBrush();
    }
    brush.restoreFromMemento(maskDecorMeo.getMaskBrushMeo());
  }

  /** 根据进度 更新蒙版状态 */
  @Override
  protected void onUpdatePlayTime(PlayTime playTime) {
    if (maskStyle != null){
      // The style advances with play time; with no style there is nothing to update.
      maskStyle.updateMask(playTime);
    }
  }

  private static Point getDefaultSize() {
    return Environment2.getInstance().getScreenSize();
  }

  public void drawMask(Canvas canvas) {
    // Clearing first keeps the previous frame's mask from showing through; with no style the
    // canvas is left fully cleared.
    canvas.drawPaint(clearPaint);
    if (maskStyle == null) return;
    maskStyle.drawBitmap(canvas);
  }

  public Shape getRenderer() {
    return renderer;
  }

  public MaskBrush getBrush() {
    return brush;
  }

  /** 获取蒙版样式 */
  public BaseMaskStyle getMaskStyle() {
    return maskStyle;
  }

  /** 设置蒙版样式 */
  public void setMaskStyle(BaseMaskStyle maskStyle) {
    // When replacing a style, the new one inherits the old one's version, centre point, angle and
    // radius before the old is recycled. Setting the first style keeps the new style's own values.
    // Setting null drops the old style without recycling it.
    if (this.maskStyle != null && maskStyle != null) {
      maskStyle.setVersion(this.maskStyle.getVersion());
      PointF centPoint = this.maskStyle.getLineCentPoint();
      if (centPoint != null) {
        maskStyle.setLineCentPoint(centPoint.x, centPoint.y);
      }
      maskStyle.setMaskAngle(this.maskStyle.getMaskAngle());
      maskStyle.setMaskRadius(this.maskStyle.getMaskRadius());
      this.maskStyle.recycle();
    }
    this.maskStyle = maskStyle;
  }

  public float getAnimatedAlpha() {

    // Throws if onIniMaterial has not run yet, since animated is still null.
    return animated.getAnimatedAlpha(1f);
  }

  @Override
  public AlphaAnimated getAnimated() {
    return animated;
  }
}
