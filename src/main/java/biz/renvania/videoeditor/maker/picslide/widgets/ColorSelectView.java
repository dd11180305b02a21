/*
 * Draws a horizontal strip of fixed palette swatches, rounded only at its two outer ends, and lets
 * a touch pick one. onTouchEvent maps the finger x to a swatch using the same width math as
 * onDraw. It reports a newly hit colour to the listener and records the finger x. onDraw then
 * paints an enlarged, white-outlined copy of the selected swatch, centred on the finger while
 * dragging and snapped back over its slot once the touch ends. setSelectPos moves that highlight
 * from code without notifying the listener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class ColorSelectView extends View {

    /**
     * Array order fixes swatch indices, so an index given to setSelectPos and the colour reported
     * for that slot match by position here.
     */
    public static final String[] PALETTE = new String[]{
            "#BBBBBB", "#585858", "#323232",
            "#FFD7CD", "#F9AB9E", "#DC4953", "#CB3344", "#FB1A23",
            "#FFF1CA", "#FDE372", "#F3AF5A", "#FC7F3D", "#ED4010",
            "#FFF1F1", "#FFE1E3", "#FFA4B9", "#FB2D78",
            "#D2A6D7", "#B966AE", "#A43B8F", "#65228C"};

    /**
     * Parsed once in init, in the same order as PALETTE.
     */
    private int[] colorValues;
    private Paint fillPaint;
    private RectF itemRect;
    private Paint strokePaint;
    /**
     * 4dp; also the margin by which the highlighted swatch grows on every side, and, halved, the
     * outline width.
     */
    private float edgePadding;
    private float itemHeight;

    /**
     * -1 means nothing is highlighted; any other value must be a valid index, because onDraw reads
     * colorValues with it.
     */
    private int selectedIndex = -1;
    /**
     * -1 while no finger is down; otherwise the highlight is centred on this x.
     */
    private float touchX = -1;

    private Handler handler = new Handler();

    private ColorSelectListener listener;

    public ColorSelectView(Context context) {
        super(context);
        init();
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        colorValues = new int[PALETTE.length];
        for (int i = 0; i < PALETTE.length; i++) {
            colorValues[i] = Color.parseColor(PALETTE[i]);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        edgePadding = DensityUtil.dpToPx(getContext(), 4);
        itemHeight = DensityUtil.dpToPx(getContext(), 32);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(edgePadding / 2F);

        itemRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int itemCount = colorValues.length;
        float edgeSideSize = DensityUtil.dpToPx(getContext(), 4);
        float radius = DensityUtil.dpToPx(getContext(), 2);
        // Strip width is the view width minus padding on both sides and a 4dp gutter split between
        // the ends, e.g. 400px at density 1 gives 400 - 8 - 4 = 388px, or about 18.5px for each of
        // 21 swatches, the first starting at x = 6.
        float wholeWidth = (getWidth() - edgePadding * 2 - edgeSideSize);
        float itemWidth = wholeWidth / itemCount;
        float edgeSideHalfSize = edgeSideSize / 2F;
        float left = edgePadding + edgeSideHalfSize;
        float top = (getHeight() - itemHeight) / 2F;

        for (int i = 0; i < itemCount; i++) {
            itemRect.set(left, top, left + itemWidth, top + itemHeight);
            left += itemWidth;
            fillPaint.setColor(colorValues[i]);

            // The round rect rounds all four corners, and the square rect drawn over its right
            // part undoes the inner ones, so only the outer corners stay rounded; the last swatch
            // mirrors this.
            if (i == 0) {
                canvas.drawRoundRect(itemRect, radius, radius, fillPaint);
                canvas.drawRect(itemRect.left + radius, itemRect.top, itemRect.right, itemRect.bottom, fillPaint);
            } else if (i == itemCount - 1) {
                canvas.drawRoundRect(itemRect, radius, radius, fillPaint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - radius, itemRect.bottom, fillPaint);
            } else {
                canvas.drawRect(itemRect, fillPaint);
            }
        }

        // Drawn after all swatches so the enlarged copy overlaps its neighbours.
        if (selectedIndex != -1) {
            if (touchX == -1) {
                left = edgePadding + selectedIndex * itemWidth + edgeSideHalfSize;
                itemRect.set(left - edgePadding, top - edgePadding, left + itemWidth + edgePadding, top + itemHeight + edgePadding);
            } else {
                // While dragging, the highlight is itemWidth plus twice edgePadding wide, centred
                // on the finger, and can extend past the strip ends.
                itemRect.set(touchX - (itemWidth + edgePadding * 2F) / 2F, top - edgePadding,
                        touchX + (itemWidth + edgePadding * 2F) / 2F, top + itemHeight + edgePadding);
            }
            fillPaint.setColor(colorValues[selectedIndex]);
            canvas.drawRoundRect(itemRect, radius, radius, fillPaint);
            canvas.drawRoundRect(itemRect, radius, radius, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemCount = colorValues.length;
        float edgeSideSize = DensityUtil.dpToPx(getContext(), 4);
        float wholeWidth = (getWidth() - edgePadding * 2 - edgeSideSize);
        float itemWidth = wholeWidth / itemCount;
        float left = edgePadding + edgeSideSize / 2F;

        for (int i = 0; i < itemCount; i++) {
            // Hit boxes span the whole view height minus padding, not just the drawn strip, so
            // touches just above or below it still count.
            itemRect.set(left, edgePadding, left + itemWidth, getHeight() - edgePadding);
            left += itemWidth;

            // The listener fires only when the swatch changes, so dragging within one swatch
            // reports once; setListener must be called before the first touch that lands on a new
            // swatch.
            if (itemRect.contains(event.getX(), event.getY()) && selectedIndex != i) {
                listener.onSelectColor(colorValues[i]);
                selectedIndex = i;
                break;
            }
        }
        // Clearing touchX on up or cancel makes the next draw snap the highlight back over its
        // slot.
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchX = -1;
        } else {
            touchX = event.getX();
        }
        invalidate();
        // Returning true for every event keeps move and up events coming after the down.
        return true;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectListener {
        void onSelectColor(int color);
    }

    /**
     * Only repaints when the index changes; pos must be -1 or a valid swatch index.
     */
    public void setSelectPos(int pos) {
        if (selectedIndex != pos) {
            selectedIndex = pos;
            invalidate();
        }
    }
}
