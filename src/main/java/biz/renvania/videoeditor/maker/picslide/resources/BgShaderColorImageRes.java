/*
 * Gradient background entry that produces its image by painting a horizontal LinearGradient into a
 * small bitmap instead of loading a file. The start, centre and end colours come from the setters,
 * and colorNum decides whether the centre colour is used.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class BgShaderColorImageRes extends BgImageRes {
    private int startColor;
    private int centerColor;
    private int endColor;

    private Paint paint = new Paint();
    private Shader mShader;

    /**
     * Stop count, read through setColor and getColor rather than a colour value: 3 selects the
     * three-colour gradient, and any other value selects two colours.
     */
    protected int colorNum;

    public void setColor(int colorNum) {
        this.colorNum = colorNum;
    }

    public int getColor() {
        return colorNum;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // The gradient runs horizontally from x=0 to x=20 along y=15 and repeats past its end.
        // With null positions the stops are evenly spaced, so with three colours the centre colour
        // falls at x=10.
        if (colorNum == 3) {
            mShader = new LinearGradient(0, 15, 20, 15,
                    new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.REPEAT);
        } else {
            mShader = new LinearGradient(0, 15, 20, 15,
                    new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        }
        paint.setShader(mShader);


        // The bitmap is only 10×10, so it covers x=0..10 of the 20-pixel gradient: with three
        // stops it shows start to centre. A new bitmap is created on every call.
        Bitmap bitmap = Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawPaint(paint);
        return bitmap;
    }
}
