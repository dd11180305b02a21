// Stand-in for vn.tungdx.mediapicker's PickerImageView (MediaPickerLibrary, not served by any
// registry): a square picker tile that draws its picture and then lets a subclass paint the
// selection mark over it through drawSelection(Canvas).
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PickerImageView extends AppCompatImageView {

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelection(canvas);
    }

    /** Paints the selection overlay; nothing by default. */
    protected void drawSelection(Canvas canvas) {
    }
}
