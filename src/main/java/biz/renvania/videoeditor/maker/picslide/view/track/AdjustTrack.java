/*
 * Draws a timeline track in a fixed color whose only content is an optional name label, clipped to
 * the visible part of the track. The constructor sets the track color, the height and the text
 * style. setAlpha stores the value so each draw applies it to the label.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.materialtracks.TrackStyle;

import util.DensityUtil;

public class AdjustTrack extends MyTouchStreamer {

    private Paint textPaint;
    private String name;
    private int alpha = 255;

    private RectF clipRect;

    public AdjustTrack() {
        paint.setColor(Color.parseColor("#FE85D6"));

        trackHeight = context.getResources().getDimension(2131165956);

        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dpToPx(context,10));

        clipRect = new RectF();
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        // Saving here lets restoreToCount remove the clip afterwards, so later drawing is not
        // limited to drawPartRect.
        int saveCount = canvas.save();

        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);
        if(name != null){

            Rect textBounds = new Rect();
            textPaint.getTextBounds(name, 0, name.length(), textBounds);
            // Subtracting textBounds.left lines up the first glyph's ink, not its origin, 12dp
            // plus iconLeftMargin past the part's left edge.
            float x = drawPartRect.left  - textBounds.left + DensityUtil.dpToPx(context,12) + iconLeftMargin;
            // Centers the text box, then turns its top into a baseline. With height 40 and bounds
            // top -10, bottom 2, the gap is 14, so the baseline is top + 24 + 2dp.
            float y = drawPartRect.top + ( drawPartRect.height() - textBounds.height()) / 2 - textBounds.top + DensityUtil.dpToPx(context,2);

            textPaint.setAlpha(alpha);
            canvas.drawText(name ,x , y , textPaint);
        }
        canvas.restoreToCount(saveCount);

    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    public void setAlpha(int value) {
        super.setAlpha(value);
        alpha = value;
    }
}
