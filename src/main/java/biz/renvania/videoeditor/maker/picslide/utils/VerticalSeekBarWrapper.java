/*
 * Sizes and places the wrapper's first child, when it is a VerticalSeekBar, so that it fits the
 * wrapper either rotated or upright. onMeasure asks the child for its size with width and height
 * swapped when the child reports that it uses view rotation, so the wrapper's width comes from the
 * bar's thickness. onSizeChanged then picks a path: the vertical path measures the child along the
 * wrapper's height and then rotates and shifts it in applyRotation, while the horizontal path
 * centres it with a left margin. relayout reruns only the rotation step, using the current size.
 */
package biz.renvania.videoeditor.maker.picslide.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context context) {
        this(context, null, 0);
    }

    // 得到child VerticalSeekBar
    private VerticalSeekBar getChildSeekBar() {
        // Only the first child is looked at; the result is null when there are no children or that
        // child is not a VerticalSeekBar.
        return (getChildCount() > 0 ? getChildAt(0) : null) instanceof VerticalSeekBar ? (VerticalSeekBar) getChildAt(0) : null;
    }

    // 判断child是不是vertical的
    private boolean isChildVertical() {
        VerticalSeekBar seekBar = getChildSeekBar();
        // With no seek-bar child this is false, so onSizeChanged takes the horizontal path, which
        // then only forwards to the superclass.
        return seekBar != null ? seekBar.useViewRotation() : false;
    }

    // 如果是vertical的情况下对child进行重新布局
    private void layoutVerticalChild(int w, int h, int oldWidth, int oldHeight) {
        VerticalSeekBar childSeekBar = getChildSeekBar();
        if (childSeekBar != null) {
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            // The child's width spec comes from the wrapper's height because after rotation its
            // length runs down the wrapper; e.g. a 100×400 wrapper with 10 px padding on each side
            // gives an exact width of 380 and a height of at most 80, and Math.max keeps either
            // from going negative.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, h - paddingHeight), MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - paddingWidth), MeasureSpec.AT_MOST);
            // Inverse because of rotation.
            childSeekBar.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Runs after the measure above because applyRotation reads the child's measured width and
        // height to work out its translations.
        applyRotation(w, h);
        // onSizeChanged in this class never calls the superclass itself, so each layout helper
        // forwards the call.
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }

    // 如果是horizontal的情况下对child进行重新布局
    private void layoutHorizontalChild(int w, int h, int oldWidth, int oldHeight) {
        View child = getChildSeekBar();
        if (child != null) {
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = Math.max(0, h - paddingHeight);
            child.setLayoutParams(layoutParams);
            // The first, unconstrained measure gives the child's natural width, which is used for
            // centring; the second measure then limits the child to the padded width.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int width = child.getMeasuredWidth();
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - paddingWidth), MeasureSpec.AT_MOST);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, h - paddingHeight), MeasureSpec.EXACTLY);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Centres the natural width inside the padded width; e.g. 100 px of space and a 40 px
            // bar give a margin of 30, and a bar wider than the space gives a negative margin.
            layoutParams.leftMargin = (Math.max(0, w - paddingWidth) - width) / 2;
            child.setLayoutParams(layoutParams);
        }
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }

    // 得到rotation的时候进行重新布局
    private void applyRotation(int w, int h) {
        VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar != null) {
            // True when ViewCompat reports an LTR layout direction; the flag chooses both the
            // pivot and the translation branch below.
            boolean isRtl = (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR);
            int rotationAngle = seekBar.getRotationAngle();
            int childWidth = seekBar.getMeasuredWidth();
            int childHeight = seekBar.getMeasuredHeight();
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            // Half the gap between the padded width and the child's thickness, which centres the
            // rotated bar; e.g. a width of 100 and a 40 px thick child give 30.
            float xTanslation = (Math.max(0, w - paddingWidth) - childHeight) * 0.5f;
            ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
            // The length is set to the padded height and the thickness is left to wrap content,
            // matching the swapped measure specs.
            layoutParams.width = Math.max(0, h - paddingHeight);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            seekBar.setLayoutParams(layoutParams);
            // The pivot is the child's top-left corner when the flag is true and its top-right end
            // otherwise, with y fixed at 0, and the translations below are relative to that pivot.
            seekBar.setPivotX(isRtl ? 0 : Math.max(0, h - paddingHeight));
            seekBar.setPivotY(0);
            // Only 90 and 270 are handled; any other angle leaves rotation and translation as they
            // were, and only the layout params and pivot are updated.
            switch (rotationAngle) {
                case 90:
                    seekBar.setRotation(90);
                    if (isRtl) {
                        seekBar.setTranslationX(childHeight + xTanslation);
                        seekBar.setTranslationY(0);
                    } else {
                        seekBar.setTranslationX(-xTanslation);
                        seekBar.setTranslationY(childWidth);
                    }
                    break;
                case 270:
                    seekBar.setRotation(270);
                    if (isRtl) {
                        seekBar.setTranslationX(xTanslation);
                        seekBar.setTranslationY(childWidth);
                    } else {
                        seekBar.setTranslationX(-(childHeight + xTanslation));
                        seekBar.setTranslationY(0);
                    }
                    break;
            }
        }
    }

    /**
     * Reapplies rotation at the current size without measuring again, so the child's existing
     * measured size is reused.
     */
    void relayout() {
        applyRotation(getWidth(), getHeight());
    }

    // 重写父类的OnMeasure(int , int)方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar child = getChildSeekBar();
        int widthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The custom path runs only when the parent does not fix the width; an EXACTLY width falls
        // through to FrameLayout's own measuring.
        if (child != null && widthMeasureSpecMode != MeasureSpec.EXACTLY) {
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, widthMeasureSpecSize - paddingWidth), widthMeasureSpecMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, heightMeasureSpecSize - paddingHeight), heightMeasureSpecMode);
            int measuredWidth, measuredHeight;

            // For a rotated child the specs go in swapped and the measured size comes back
            // swapped; e.g. a child measuring 380 wide and 40 tall makes the wrapper 40 plus
            // horizontal padding wide and 380 plus vertical padding tall, before
            // resolveSizeAndState clamps both to the parent's specs.
            if (isChildVertical()) {
                // Inverse because of rotation.
                child.measure(childHeightMeasureSpec, childWidthMeasureSpec);
                measuredWidth = child.getMeasuredHeight();
                measuredHeight = child.getMeasuredWidth();
            } else {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();
            }

            setMeasuredDimension(
                resolveSizeAndState(measuredWidth + paddingWidth, widthMeasureSpec, 0),
                resolveSizeAndState(measuredHeight + paddingHeight, heightMeasureSpec, 0));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        // Whether the child uses view rotation is read again on every size change, so the path can
        // differ from one call to the next.
        if (isChildVertical()) {
            layoutVerticalChild(w, h, oldWidth, oldHeight);
        } else {
            layoutHorizontalChild(w, h, oldWidth, oldHeight);
        }
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, and no attributes are read.
     */
    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
