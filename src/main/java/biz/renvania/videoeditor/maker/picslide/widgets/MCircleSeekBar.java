/*
 * Draws a round progress dial: an outer disc, a pie wedge that starts at the top and sweeps
 * clockwise by angle degrees, an inner disc that hides all but a barWidth ring of the wedge, and a
 * bitmap inside the inner disc. onMeasure works out every radius, bounding box and thumb point
 * from the view size. setProgress and setAngle turn a value into the sweep angle and the stored
 * percent, and setAngle requests a redraw. setProgress also reports the resulting progress to
 * seekBarChangeListener, which by default does nothing.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

public class MCircleSeekBar extends View
{
  private boolean progressFixed = false;
  private int progressPercent = 30;
  private Paint bitmapPaint = null;
  private Canvas canvas = new Canvas();
  private int startAngle = 270;
  private Paint outerPaint;
  private Paint innerPaint;
  private Paint arcPaint;
  private float centerX;
  private float centerY;
  private float outerRadius;
  private float innerRadius;
  private float outerLeft;
  private float outerTop;
  private float outerRight;
  private float outerBottom;
  private float innerLeft;
  private float innerTop;
  private float innerRight;
  private float innerBottom;
  private int viewWidth;
  private int viewHeight;
  private int barWidth = 2;
  private int angle = 0;
  private int maxProgress = 100;
  private int progress;
  private float markPointX;
  private float markPointY;
  private float thumbCenterX;
  private float thumbCenterY;
  private Bitmap knobBitmap;
  private Bitmap handleBitmap;
  private Bitmap handleBitmapAlt;
  private float thumbLeft;
  private float indicatorTop;
  private float adjustmentFactor = 100.0F;
  /**
   * Non-null default so setProgress can call it without a check; after
   * setSeekBarChangeListener(null) the next setProgress throws NullPointerException.
   */
  private SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener()
  {
    public void onProgressChanged(MCircleSeekBar circleSeekBar, int i) {  }
  };
  private RectF arcRect = new RectF();
  private Context context;
  RectF bitmapRect = new RectF();

  public MCircleSeekBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.outerPaint = new Paint();
    this.innerPaint = new Paint();
    this.arcPaint = new Paint();
    this.outerPaint.setColor(Color.parseColor("#363636"));
    this.innerPaint.setColor(Color.parseColor("#272727"));
    this.arcPaint.setColor(Color.parseColor("#FFFFFF"));
    this.outerPaint.setAntiAlias(true);
    this.innerPaint.setAntiAlias(true);
    this.arcPaint.setAntiAlias(true);
    this.outerPaint.setStrokeWidth(5.0F);
    this.innerPaint.setStrokeWidth(5.0F);
    this.arcPaint.setStrokeWidth(5.0F);
    this.arcPaint.setStyle(Paint.Style.FILL);
    this.context = context;
    // Runs after context is assigned, since loadBitmaps reads that field; the other two
    // constructors repeat the same order.
    loadBitmaps();
  }

  public MCircleSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.outerPaint = new Paint();
    this.innerPaint = new Paint();
    this.arcPaint = new Paint();
    this.outerPaint.setColor(Color.parseColor("#363636"));
    this.innerPaint.setColor(Color.parseColor("#272727"));
    this.arcPaint.setColor(Color.parseColor("#FFFFFF"));
    this.outerPaint.setAntiAlias(true);
    this.innerPaint.setAntiAlias(true);
    this.arcPaint.setAntiAlias(true);
    this.outerPaint.setStrokeWidth(5.0F);
    this.innerPaint.setStrokeWidth(5.0F);
    this.arcPaint.setStrokeWidth(5.0F);
    this.arcPaint.setStyle(Paint.Style.FILL);
    this.context = context;
    loadBitmaps();
  }

  public MCircleSeekBar(Context context) {
    super(context);
    this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.outerPaint = new Paint();
    this.innerPaint = new Paint();
    this.arcPaint = new Paint();
    this.outerPaint.setColor(Color.parseColor("#363636"));
    this.innerPaint.setColor(Color.parseColor("#272727"));
    this.arcPaint.setColor(Color.parseColor("#FFFFFF"));
    this.outerPaint.setAntiAlias(true);
    this.innerPaint.setAntiAlias(true);
    this.arcPaint.setAntiAlias(true);
    this.outerPaint.setStrokeWidth(5.0F);
    this.innerPaint.setStrokeWidth(5.0F);
    this.arcPaint.setStrokeWidth(5.0F);
    this.arcPaint.setStyle(Paint.Style.FILL);
    this.context = context;
    loadBitmaps();
  }

  /**
   * Treats mark as a percent of a full turn counted from the top: the angle is mark * 2 pi / 100
   * minus pi/2, which runs clockwise because screen y grows downward. Example: mark 25 gives angle
   * 0, so x = centerX + outerRadius, while mark 0 gives centerX; maxProgress is not used.
   */
  public float getXOnCircle(int mark) {
    return (float)(this.centerX + this.outerRadius * Math.cos((float)(mark * 2 * 3.141592653589793D / 100.0D) - 1.5707963267948966D));
  }

  /**
   * Same angle as getXOnCircle: mark 25 gives centerY and mark 0 gives centerY - outerRadius, the
   * top of the ring.
   */
  public float getYOnCircle(int mark) {
    return (float)(this.centerY + this.outerRadius * Math.sin((float)(mark * 2 * 3.141592653589793D / 100.0D) - 1.5707963267948966D));
  }

  /**
   * Decodes one resource three times, giving three separate bitmap objects.
   */
  public void loadBitmaps() {
    this.handleBitmap = BitmapFactory.decodeResource(this.context.getResources(), 2131689822);
    this.handleBitmapAlt = BitmapFactory.decodeResource(this.context.getResources(), 2131689822);
    this.knobBitmap = BitmapFactory.decodeResource(this.context.getResources(), 2131689822);
  }

  public float getAdjustmentFactor() {
    return this.adjustmentFactor;
  }

  public int getAngle() {
    return this.angle;
  }

  public int getBarWidth() {
    return this.barWidth;
  }

  public int getMaxProgress() {
    return this.maxProgress;
  }

  public int getProgress() {
    return this.progress;
  }

  public int getProgressPercent() {
    return this.progressPercent;
  }

  public SeekBarChangeListener getSeekBarChangeListener() {
    return this.seekBarChangeListener;
  }

  /**
   * Left edge for a thumb bitmap centered on the thumb point, using the wider of the two handle
   * bitmaps and the point from the last onMeasure; e.g. center 150 with widths 40 and 48 gives
   * 126.
   */
  public float getXFromAngle() {
    int tbWidth = this.handleBitmap.getWidth();
    int tb2Width = this.handleBitmapAlt.getWidth();
    tbWidth = tbWidth <= tb2Width ? tb2Width : tbWidth;
    return this.thumbCenterX - tbWidth / 2;
  }

  public float getYFromAngle() {
    int tbHeight = this.handleBitmap.getHeight();
    int tb2Height = this.handleBitmapAlt.getHeight();
    tbHeight = tbHeight <= tb2Height ? tb2Height : tbHeight;
    return this.thumbCenterY - tbHeight / 2;
  }

  /**
   * Order matters: the wedge is drawn with its center over the outer disc, then the inner disc
   * covers that center so only a ring of the wedge stays visible; startAngle 270 is the top, since
   * canvas angles run clockwise from 3 o'clock.
   */
  protected void onDraw(Canvas canvas) {
    canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.outerPaint);
    canvas.drawArc(this.arcRect, this.startAngle, this.angle, true, this.arcPaint);
    canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.innerPaint);
    canvas.drawBitmap(knobBitmap,null,bitmapRect,bitmapPaint);

    this.thumbLeft = getXFromAngle();
    this.indicatorTop = getYFromAngle();
    super.onDraw(canvas);
  }

  /**
   * All geometry is rebuilt here from the measured size, so a new barWidth or progress moves the
   * ring or thumb point only after the next measure.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    this.viewWidth = getMeasuredWidth();
    this.viewHeight = getMeasuredHeight();
    int size = this.viewWidth > this.viewHeight ? this.viewHeight : this.viewWidth;
    this.centerX = (this.viewWidth / 2);
    this.centerY = (this.viewHeight / 2);
    // Integer math on the smaller side: size 301 gives 150 * 80 / 100 = 120 px, leaving a margin
    // around the dial.
    this.outerRadius = (size / 2 * 80 / 100);
    this.innerRadius = (this.outerRadius - this.barWidth);

    this.outerLeft = (this.centerX - this.outerRadius);
    this.outerRight = (this.centerX + this.outerRadius);
    this.outerTop = (this.centerY - this.outerRadius);
    this.outerBottom = (this.centerY + this.outerRadius);

    this.innerLeft = (this.centerX - this.innerRadius);
    this.innerRight = (this.centerX + this.innerRadius);
    this.innerTop = (this.centerY - this.innerRadius);
    this.innerBottom = (this.centerY + this.innerRadius);

    this.markPointX = getXOnCircle(this.progress);
    this.markPointY = getYOnCircle(this.progress);
    this.thumbCenterX = this.markPointX;
    this.thumbCenterY = this.markPointY;

    this.arcRect.set(this.outerLeft, this.outerTop, this.outerRight, this.outerBottom);
    // The knob bitmap is stretched into the inner circle's bounding square, inset on each side by
    // the DensityUtil.dpToPx(12) result.
    this.bitmapRect.set(innerLeft+DensityUtil.dpToPx(getContext(),12.0F), innerTop+DensityUtil.dpToPx(getContext(),12.0F), innerRight-DensityUtil.dpToPx(getContext(),12.0F), innerBottom-DensityUtil.dpToPx(getContext(),12.0F));

  }

  public void setAdjustmentFactor(float adjustmentFactor) {
    this.adjustmentFactor = adjustmentFactor;
  }

  /**
   * Derives the percent from degrees and rounds it, then stores the same rounded value as
   * progress, so progress here is a 0..100 percent whatever maxProgress is; e.g. angle 90 gives 25
   * for both.
   */
  public void setAngle(int angle) {
    this.angle = angle;
    float progressF = angle / 360.0F * 100.0F;

    this.progressPercent = Math.round(progressF);
    this.progress = Math.round(progressF / 100.0F * 100.0F);
    invalidate();
  }

  /**
   * Sets the inner disc's paint, not the view background; like the other color setters here, it
   * requests no redraw.
   */
  public void setBackGroundColor(int color) {
    this.innerPaint.setColor(color);
  }

  /**
   * Takes effect at the next onMeasure, where innerRadius is computed.
   */
  public void setBarWidth(int i) {
    this.barWidth = i;
  }

  /**
   * Stores progress only; the thumb point moves at the next onMeasure, and the sweep angle stays
   * as it is.
   */
  public void setMarkPointXY(int progress) {
    this.progress = progress;
  }

  public void setMaxProgress(int max) {
    this.maxProgress = max;
  }

  /**
   * Scales progress to an integer percent of maxProgress (maxProgress 0 throws
   * ArithmeticException), then setAngle overwrites progress with that percent, which the listener
   * receives. Example: max 200 and progress 50 give percent 25 and angle 90, and the listener gets
   * 25. When progressFixed is true, the raw value is kept, the angle stays and nothing is redrawn.
   */
  public void setProgress(int progress) {
    this.progress = progress;
    if (!this.progressFixed) {
      progress = progress * 100 / this.maxProgress;
      setAngle(360 * progress / 100);
      setProgressPercent(progress);
    }
    this.seekBarChangeListener.onProgressChanged(this, getProgress());
  }

  public void setProgressColor(int color) {
    this.arcPaint.setColor(color);
  }

  public void setProgressPercent(int progressPercent) {
    this.progressPercent = progressPercent;
  }

  public void setRingBackgroundColor(int color) {
    this.outerPaint.setColor(color);
  }

  public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
    this.seekBarChangeListener = seekBarChangeListener;
  }

  /**
   * Called synchronously from setProgress with the progress after conversion.
   */
  public static abstract interface SeekBarChangeListener {
    public abstract void onProgressChanged(MCircleSeekBar mCircleSeekBar, int i);
  }
}
