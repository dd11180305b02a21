/*
 * Keeps the shimmer state for one view and drives it through the view's shared Paint. The
 * reflection colour comes from XML attributes, and applyGradient builds a horizontal gradient
 * (start, reflection, start) that it installs as the paint's shader. start() must run before the
 * colour setters rebuild the gradient and before updateShader can use it. setOffset stores the
 * band position and invalidates the view. While running, updateShader then shifts the gradient by
 * twice the offset; when stopped it clears the shader.
 */
package mobi.alriro.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ShimmerHelper {

    private View view;
    private Paint paint;
    private float offset;
    private int startColor;
    private int reflectionColor;
    private boolean initialized;
    /**
     * Built only by applyGradient, so it is null until start() has run.
     */
    private LinearGradient gradient;
    private Matrix matrix;
    private boolean running;

    public interface ShimmerCallback {
    }

    public ShimmerHelper(View view,Paint paint,AttributeSet attrs){
        this.view = view;
        this.paint = paint;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // White is kept when attrs is null, when the attribute is missing, or when reading it
        // throws. In the last case the error is logged, and the TypedArray is recycled on every
        // path.
        reflectionColor = Color.WHITE;

        if (attrs != null) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);

            if (typedArray != null) {
                try {
                    reflectionColor = typedArray.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    typedArray.recycle();
                }
            }
        }

        matrix = new Matrix();
    }

    private void applyGradient() {
        // The gradient spans from minus one view width to 0, so with no offset the bright centre
        // sits off the left edge. For a width of 300 the peak is at -150. CLAMP paints startColor
        // everywhere beyond that span.
        gradient = new LinearGradient(-view.getWidth(), 0, 0, 0, new int[]{startColor, reflectionColor, startColor}, new float[]{0, .5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    protected void start() {
        applyGradient();

        if (!initialized) {
            // Once set, the colour setters rebuild the gradient at once instead of only storing
            // the colour.
            initialized = true;
        }
    }

    public float getOffset() {
        return offset;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public void updateShader() {
        if (running) {
            // The shader is removed while stopped, so the stored gradient is put back when running
            // resumes.
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }

            // The offset is doubled: with a width of 300, an offset of 150 moves the peak from
            // -150 to 150, the middle of the view.
            matrix.setTranslate(2 * offset, 0);

            gradient.setLocalMatrix(matrix);
        } else {
            paint.setShader(null);
        }
    }

    public void setListener(ShimmerCallback listener) {
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // The view redraws so that the new offset takes effect.
        view.invalidate();
    }

    public void setStartColor(int color) {
        startColor = color;

        // Before start() the colour is only stored, and the next applyGradient picks it up.
        if (initialized) {
            applyGradient();
        }
    }

    public void setReflectionColor(int color) {
        reflectionColor = color;

        if (initialized) {
            applyGradient();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
