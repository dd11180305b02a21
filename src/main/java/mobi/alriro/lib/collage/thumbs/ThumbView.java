/*
 * Draws a template thumbnail by painting its path either as an outline or as a filled shape.
 * Selection swaps the outline colour, and a flag can overlay the template name in yellow text.
 * Both constructors run setup, so the paints, path and stroke width exist before the first draw.
 * The stroke width is stored twice, as a field used for the draw offset and on the paint, and
 * setStrokeWidth keeps the two in step.
 */
package mobi.alriro.lib.collage.thumbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

import puzzle.PuzzleExtras;

public class ThumbView extends View {
    protected Paint paint;

    private Paint textPaint;
    private String templateName;

    private int strokeWidth;
    private boolean selected;
    private List items;
    private Path path;

    boolean filled = false;

    private float ratio = 0.0f;

    private boolean showText = false;

    public PuzzleExtras getPuzzleExtras() {
        return null;
    }

    /**
     * Converts a 2dp stroke width to pixels for the current screen density; for example, on a 3x
     * density screen this gives 6px.
     */
    private void setup() {
        items = new ArrayList();
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.parseColor("#545454"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        strokeWidth = DensityUtil.dp2px(getContext(), 2f);
        textPaint = new Paint();
        textPaint.setColor(Color.YELLOW);
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 13));
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Switching to FILL changes the shared paint permanently, so later draws stay filled even
        // if the flag is cleared; a filled shape also skips the offset.
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            // Shift by half the stroke so the outline is not clipped at the edges
            canvas.translate(strokeWidth / 2.0f, strokeWidth / 2.0f);
        }
        canvas.drawPath(this.path, this.paint);

        if (showText) {
            // The text position is fixed at 10px from the left with its baseline 30px down, and it
            // is not scaled by density.
            canvas.drawText(templateName, 10, 30, textPaint);
        }
    }

    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
    }

    @Override
    public void setSelected(boolean b) {
        this.selected = b;
        // This override does not call super, so it only recolours the paint and the change shows
        // on the next draw.
        if (b) {
            this.paint.setColor(Color.parseColor("#B6FA2D"));
        } else {
            this.paint.setColor(Color.parseColor("#545454"));
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        // The field feeds the half-stroke offset in onDraw, so it must change together with the
        // paint's width.
        this.strokeWidth = strokeWidth;
        this.paint.setStrokeWidth(strokeWidth);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public ThumbView(Context context) {
        super(context);
        setup();
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }
}
