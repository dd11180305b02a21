package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A grid cell's image. The thumbnail pool recycles bitmaps it evicts even while a cell may still
 * show one; such a draw is skipped instead of crashing, and the cell is redrawn when its next
 * bitmap comes.
 */
public class IgnoreRecycleImageView extends AppCompatImageView {

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            Log.w("IgnoreRecycleImageView", "skipped a draw: " + e.getMessage());
        }
    }
}
