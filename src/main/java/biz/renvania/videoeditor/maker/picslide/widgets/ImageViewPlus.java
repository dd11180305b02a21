/*
 * Draws an ImageView's content as a circle. The drawable becomes a bitmap, which is scaled into a
 * square whose side is the smaller view dimension and painted through a BitmapShader onto a circle
 * at the view's top-left. Drawables that are neither bitmaps nor plain colors fall back to normal
 * ImageView drawing.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewPlus extends AppCompatImageView
{
  private Matrix shaderMatrix = new Matrix();
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private BitmapShader shader;
  private Bitmap sourceBitmap;

  public ImageViewPlus(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * A ColorDrawable becomes a new bitmap the size of its bounds, filled with its color; empty
   * bounds make Bitmap.createBitmap throw IllegalArgumentException.
   */
  private Bitmap toBitmap(Drawable drawable) {
    if ((drawable instanceof BitmapDrawable)) {
      return ((BitmapDrawable)drawable).getBitmap();
    }

    if ((drawable instanceof ColorDrawable)) {
      Rect bounds = drawable.getBounds();
      int w = bounds.right - bounds.left;
      int h = bounds.bottom - bounds.top;
      int color = ((ColorDrawable)drawable).getColor();
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
      return bitmap;
    }
    return null;
  }

  protected void onDraw(Canvas canvas)
  {
    Bitmap bitmap = toBitmap(getDrawable());

    if (bitmap != null) {
      float size = Math.min(getWidth(), getHeight());

      // The shader is reused while the same bitmap comes back; a ColorDrawable yields a new bitmap
      // on each draw, so its shader is rebuilt every time.
      if (this.shader == null || !bitmap.equals(this.sourceBitmap)) {
        this.sourceBitmap = bitmap;
        this.shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      }

      if (this.shader != null) {
        // Each axis is scaled on its own, so a non-square image is stretched: a 400x200 bitmap in
        // a 100 px square scales by 0.25 and 0.5.
        shaderMatrix.setScale(size / bitmap.getWidth(), size / bitmap.getHeight());
        this.shader.setLocalMatrix(shaderMatrix);
      }

      paint.setShader(this.shader);
      float radius = size / 2.0F;
      canvas.drawCircle(radius, radius, radius, paint);
    } else {
      super.onDraw(canvas);
    }
  }
}
