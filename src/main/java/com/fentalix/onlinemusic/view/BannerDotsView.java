/*
 * Draws a horizontal row of evenly spaced dots, centred vertically, and paints the dot at index
 * current in the selected colour. The dot count, radius, spacing, colours and an optional fixed
 * start come from XML attributes. Each setter stores its value and redraws the view.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.R;

/**
 * A row of dots under the banner pager; the current page's dot is drawn in the selected colour.
 */
public class BannerDotsView extends View {

    private int dotsCount;
    private float dotsRadius;
    private float dotsSpacing;
    private int current;
    /**
     * Despite its name, this is the x of the first dot's centre; a negative value means onDraw
     * works it out from the view width.
     */
    private float circleCenterX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BannerDotsView(Context context) {
        this(context, null);
    }

    public BannerDotsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDotsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bannerDots, 0, 0);
        dotsCount = a.getInteger(R.styleable.bannerDots_dots_count, 0);
        float density = context.getResources().getDisplayMetrics().density;
        dotsRadius = a.getDimension(R.styleable.bannerDots_dots_radius, 3 * density);
        dotsSpacing = a.getDimension(R.styleable.bannerDots_dots_spacing, 12 * density);
        paint.setColor(a.getColor(R.styleable.bannerDots_dots_color, 0xFF5A5A5A));
        selectPaint.setColor(a.getColor(R.styleable.bannerDots_dots_selected_color, 0xFFFFFFFF));
        // The -1 default marks it unset, which leaves onDraw to centre the row.
        circleCenterX = a.getDimension(R.styleable.bannerDots_circle_center_x, -1);
        a.recycle();
    }

    /** Centres the row in a view of the given width. */
    public void setCircleCenterX(int width) {
        // A width of 100 px, spacing 12 px and 5 dots give 50 - 24 = 26, so the dots sit at 26,
        // 38, 50, 62 and 74 around the middle; this uses the current count, so call it again after
        // setDotsCount.
        circleCenterX = width / 2f - dotsSpacing * (dotsCount - 1) / 2f;
        invalidate();
    }

    public void setDotsCount(int count) {
        dotsCount = count;
        invalidate();
    }

    public void setDotsCurrent(int index) {
        current = index;
        invalidate();
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public int getDotsCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX = circleCenterX >= 0 ? circleCenterX : getWidth() / 2f - dotsSpacing * (dotsCount - 1) / 2f;
        float cy = getHeight() / 2f;
        // A current outside 0 to dotsCount - 1 leaves every dot unselected, and a count of 0 draws
        // nothing.
        for (int i = 0; i < dotsCount; i++) {
            canvas.drawCircle(startX + i * dotsSpacing, cy, dotsRadius, i == current ? selectPaint : paint);
        }
    }
}
