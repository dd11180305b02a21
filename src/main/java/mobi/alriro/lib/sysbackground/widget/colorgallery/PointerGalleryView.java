package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A scrolling row of items with a pointer on one of them. A tap moves the pointer there; so does
 * setPointTo. Whenever the pointer is placed (a tap, setPointTo, a new listener, a new item size)
 * the pointed item is reported, which the text panels count on to skip their first reports.
 */
public abstract class PointerGalleryView extends HorizontalScrollView {

    private LinearLayout row;
    private int itemWidth = 35;
    private int itemHeight = 35;
    private int itemSpacing = 0;
    private boolean sizeInDp = true;
    private boolean pointerState;
    private int pointerVisibility = View.VISIBLE;
    private int pointTo = 0;

    public PointerGalleryView(Context context) {
        super(context);
        init();
    }

    public PointerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract int getItemCount();

    protected abstract View createItem(int position);

    /** Tells the listener about the item now under the pointer. */
    protected abstract void onPointed(int position);

    /**
     * Builds the items; subclasses call it once their data is ready.
     */
    protected void rebuild() {
        row.removeAllViews();
        int w = toPx(itemWidth);
        int h = toPx(itemHeight);
        int gap = toPx(itemSpacing);
        for (int i = 0; i < getItemCount(); i++) {
            View item = createItem(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.setMargins(gap, 0, gap, 0);
            final int position = i;
            item.setOnClickListener(v -> setPointTo(position));
            row.addView(item, params);
        }
        refreshPointer();
    }

    private int toPx(int value) {
        if (!sizeInDp) {
            return value;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * With the pointer state on, the pointed item is scrolled into the middle of the row.
     */
    public void setPointerState(boolean pointerState) {
        this.pointerState = pointerState;
    }

    public void setPointTo(int position) {
        pointTo = position;
        refreshPointer();
        if (pointerState && position >= 0 && position < row.getChildCount()) {
            View item = row.getChildAt(position);
            smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
        }
        reportPointed();
    }

    public int getPointTo() {
        return pointTo;
    }

    public void setPointerVisibility(int visibility) {
        pointerVisibility = visibility;
        refreshPointer();
    }

    public int getPointerVisibility() {
        return pointerVisibility;
    }

    /**
     * Sizes in dp when isDp, else in pixels; the items are rebuilt and the pointed one reported.
     */
    public void setGalleryItemSize(int width, int height, int spacing, boolean isDp) {
        itemWidth = width;
        itemHeight = height;
        itemSpacing = spacing;
        sizeInDp = isDp;
        rebuild();
        reportPointed();
    }

    protected void reportPointed() {
        if (pointTo >= 0 && pointTo < getItemCount()) {
            onPointed(pointTo);
        }
    }

    private void refreshPointer() {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(pointerVisibility == View.VISIBLE && i == pointTo);
        }
    }

    public View getItemView(int position) {
        return row.getChildAt(position);
    }
}
