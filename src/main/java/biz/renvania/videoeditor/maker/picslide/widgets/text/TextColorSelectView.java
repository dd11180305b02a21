/*
 * Draws a horizontal, draggable strip of color swatches and treats the swatch under the view's
 * horizontal center as the selected color. Scroll gestures feed moveBy, which clamps the scroll
 * offset and recomputes the index with the same layout math that onDraw uses. It notifies the
 * ColorSelectListener when the index changes and then redraws. onSizeChanged centers the strip and
 * scrolls so that a preselected swatch starts in the middle, while setSelectPos only changes which
 * index is highlighted.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class TextColorSelectView extends View {

    public interface ColorSelectListener {

        void onSelectColor(int color);

    }

    /**
     * Built once for the class from a newline-separated list; String.split drops the trailing
     * empty entry that the final newline would otherwise produce.
     */
    public static final String[] colorHexes = getColor();

    /**
     * Parsed color ints, in the same order and of the same length as colorHexes.
     */
    private int[] colors;

    private Paint fillPaint;
    private Paint selectBorderPaint;
    private Paint strikePaint;

    private RectF itemRect;

    private GestureDetector gestureDetector;

    private float padding;
    private float itemWidth;
    private float itemHeight;
    private float totalWidth;
    /**
     * Left edge of the unscrolled strip; the dp value set in initPaints is replaced in
     * onSizeChanged.
     */
    private float startOffset;
    private float cornerRadius;
    private float strokeWidth;

    /**
     * Scroll position in pixels; larger values shift the strip left. moveBy keeps it within plus
     * or minus half the strip width.
     */
    private float offsetX;

    /**
     * -1 means nothing is selected, in which case getNowColor returns 0.
     */
    private int selectedIndex = -1;
    private float selectAnchorValue = -1f;

    private ColorSelectListener colorListener;

    /**
     * When true, the highlighted swatch is drawn with a diagonal strike line.
     */
    private boolean noneSelect;//是否选中了无颜色

    public TextColorSelectView(Context context) {
        super(context);
        initPaints();
    }

    public TextColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Offset that puts the left edge of a swatch at the strip's midpoint. With 36px swatches and a
     * 360px strip, index 0 gives -180 and index 10 gives 180; -1 maps to 0.
     */
    private float positionOf(int index) {
        if (index == -1) return 0;
        return index * itemWidth - totalWidth / 2;
    }

    private void initPaints() {
        int count = colorHexes.length;
        colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.parseColor(colorHexes[i]);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        padding = DensityUtil.dpToPx(getContext(), 2f);
        itemWidth = DensityUtil.dpToPx(getContext(), 18f);
        itemHeight = DensityUtil.dpToPx(getContext(), 30f);
        startOffset = DensityUtil.dpToPx(getContext(), 4f);
        cornerRadius = DensityUtil.dpToPx(getContext(), 4f);
        strokeWidth = DensityUtil.dpToPx(getContext(), 2f);

        totalWidth = itemWidth * colors.length;

        selectBorderPaint = new Paint();
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setColor(Color.parseColor("#FFFFFF"));
        selectBorderPaint.setStrokeWidth(strokeWidth);
        selectBorderPaint.setAntiAlias(true);

        strikePaint = new Paint();
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setColor(Color.parseColor("#FFFFFF"));
        strikePaint.setStrokeWidth(strokeWidth);
        strikePaint.setAntiAlias(true);

        itemRect = new RectF();

        gestureDetector = new GestureDetector(getContext(), new ColorGestureListener());
    }

    /**
     * Both bounds come from positionOf, so offsetX stays within [-totalWidth/2, totalWidth/2]; in
     * the example above that is -180 to 180, however large delta is.
     */
    private void moveBy(float delta) {
        float left = positionOf(colors.length);
        float right = positionOf(0);

        offsetX += delta;

        if (offsetX > left) {
            offsetX = left;
        }
        if (offsetX < right) {
            offsetX = right;
        }

        updateSelectedIndex();
        invalidate();
    }

    /**
     * Walks the swatches with the same x progression as onDraw and picks the one containing the
     * view's center point. The listener is called without a null check, so setListener must run
     * before the first drag. It fires only when the index actually changes, and if no swatch
     * covers the center the previous index is kept.
     */
    private void updateSelectedIndex() {
        float x = padding + startOffset - offsetX;

        int count = colors.length;
        for (int i = 0; i < count; i++) {
            itemRect.set(x, padding, x + itemWidth, getHeight() - padding);
            if (itemRect.contains(getWidth() / 2f, itemHeight / 2f)) {
                // find
                if (selectedIndex != i) {
                    colorListener.onSelectColor(colors[i]);
                    selectedIndex = i;
                }
                break;
            }

            x += itemWidth;
        }
    }

    /**
     * Each entry is an #AARRGGBB string in the form Color.parseColor accepts.
     */
    private static String[] getColor() {
        String colors =
                "#FFFFF1CA\n#FFFDE372\n#FFF3AF5A\n#FFFC7F3D\n#FFED4010\n" +
                        "#FFFFF1F1\n#FFFFE1E3\n#FFFFA4B9\n#FFFB2D78\n#FFFFFFFF\n" +
                        "#FFD2D2D2\n#FFA4A4A4\n#FF585858\n#FF323232\n#FFFFD7CD\n" +
                        "#FFF9AB9E\n#FFEA6B74\n#FFCB3344\n#FFB20007\n#FFD2A6D7\n" +
                        "#FFB966AE\n#FFA43B8F\n#FF65228C\n#FF98D2F8\n#FF81ADEA\n" +
                        "#FF2861A8\n#FF0F2E89\n#FF091469\n#FFA5E7F7\n#FF7BE3FE\n" +
                        "#FF00B0D1\n#FF068BC0\n#FF08447E\n#FFDEEFE9\n#FFB2D0C4\n" +
                        "#FF4DAF9E\n#FF21887C\n#FF0E664E\n#FFD2E4A6\n#FFAACE88\n" +
                        "#FFA4AF39\n#FF6E822B\n#FF2F6529\n#FFE4D8C0\n#FFD5C391\n" +
                        "#FFA3815B\n#FF73462F\n#FF3E3129\n";
        return colors.split("\\n");
    }

    public int getNowColor() {
        if (selectedIndex != -1) {
            return colors[selectedIndex];
        }
        // When nothing is selected the result is 0, which as a color int is fully transparent.
        return 0;
    }

    public int getSelectPos() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = colors.length;

        float x = padding + startOffset - offsetX;
        float y = (getHeight() - itemHeight) / 2f;

        for (int i = 0; i < count; i++) {
            itemRect.set(x, y, x + itemWidth, y + itemHeight);

            x += itemWidth;

            fillPaint.setColor(colors[i]);

            // Each end swatch is drawn as a rounded rect and then overpainted with a plain rect on
            // its inner side, so only the outer corners of the whole strip stay rounded.
            if (i == 0) {
                // left top bottom rounded
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRect(itemRect.left + cornerRadius, itemRect.top, itemRect.right, itemRect.bottom, fillPaint);
            } else if (i == count - 1) {
                // right top bottom rounded
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right -
                        cornerRadius, itemRect.bottom, fillPaint);
            } else {
                canvas.drawRect(itemRect, fillPaint);
            }
        }

        // The selected swatch is drawn again, centered in the view, taller by padding above and
        // below, and outlined in white. The corner radius of 10 is in raw pixels, unlike the
        // dp-based sizes.
        if (selectedIndex != -1) {
            // draw selected
            float left = (getWidth() - (itemWidth + padding)) / 2;
            itemRect.set(left, y - padding, left + itemWidth, y + itemHeight + padding);
            fillPaint.setColor(colors[selectedIndex]);
            canvas.drawRoundRect(itemRect, 10, 10, fillPaint);

            if (noneSelect) {
                canvas.drawLine(itemRect.left, itemRect.bottom, itemRect.right, itemRect.top, strikePaint);
            }

            canvas.drawRoundRect(itemRect, 10, 10, selectBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both branches give (w - totalWidth) / 2, which places the strip's midpoint at the view's
        // center when offsetX is 0.
        if (totalWidth < w) {
            startOffset = (w - totalWidth) / 2;
        } else {
            startOffset = -(totalWidth / 2 - w / 2f);
        }

        // Centers the selected swatch. Its left edge is padding + startOffset - offsetX + i *
        // itemWidth, which with these values works out to (w - itemWidth) / 2.
        offsetX = selectedIndex == -1 ? 0 : positionOf(selectedIndex) + padding + itemWidth / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    class ColorGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed without momentum; only scroll distances move the strip.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so dragging the finger left gives a
            // positive delta and moves the strip left.
            moveBy(distanceX);
            return true;
        }
    }

    public void setListener(ColorSelectListener listener) {
        this.colorListener = listener;
    }

    public void setNoneSelect(boolean v) {
        noneSelect = v;
    }

    /**
     * Changes only the highlight. offsetX does not move and the listener is not called, so the
     * centered swatch and the highlighted one can differ until the next drag or size change.
     */
    public void setSelectPos(int pos) {
        if (selectedIndex != pos) {
            selectedIndex = pos;
            invalidate();
        }
    }

}
