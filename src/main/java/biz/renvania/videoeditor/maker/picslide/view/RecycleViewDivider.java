/*
 * Paints list dividers as RecyclerView item decorations, as vertical bars right of each child,
 * horizontal bars below it, or both. getItemOffsets reserves the bar's thickness on the same sides
 * where onDraw paints. The bar is drawn with a drawable (the theme list divider or a given
 * resource), a solid colour paint, or both when both are set.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/*自定义分隔线类*/
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	/**
	 * Theme attribute for the platform list divider, loaded by the first constructor.
	 */
	private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
	/**
	 * Third orientation mode, asking for both the right-side and bottom bars.
	 */
	public static final int VERTICALANDHORIZONTAL=2;
	private Drawable mDivider;
	/**
	 * Bar thickness in pixels: the width of vertical bars and the height of horizontal ones.
	 */
	private int mDividerHeight = 2;//分割线高度，默认为2px
	private int mOrientation;//列表的方向：LinearLayoutManager.VERTICAL、LinearLayoutManager.HORIZONTAL或VERTICALANDHORIZONTAL
	private Paint mPaint;

	public RecycleViewDivider(Context context, int orientation) {
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL&&orientation!=VERTICALANDHORIZONTAL) {
			// Any value other than the three modes is rejected at construction.
			throw new IllegalArgumentException("请输入正确的参数！");
		}
		mOrientation = orientation;
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	public RecycleViewDivider(Context context, int orientation, int drawableId) {
		this(context, orientation);
		// Swaps the theme drawable for the given resource and takes its intrinsic height as the
		// bar thickness.
		mDivider = ContextCompat.getDrawable(context, drawableId);
		mDividerHeight = mDivider.getIntrinsicHeight();
	}

	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		this(context, orientation);
		mDividerHeight = dividerHeight;
		// This constructor keeps the theme drawable, so that drawable and this colour are both
		// painted over the same rectangle.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		// Reserve mDividerHeight on the side(s) where onDraw paints the bar: right, bottom,
		// or both for the combined orientation.
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, mDividerHeight, 0);
		} else {
			outRect.set(0, 0, mOrientation == VERTICALANDHORIZONTAL ? mDividerHeight : 0, mDividerHeight);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		// The combined mode paints both kinds of bar under every child.
		if(mOrientation==VERTICALANDHORIZONTAL){
			drawVertical(c,parent);
			drawHorizontal(c,parent);
		}else {
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				drawVertical(c,parent);
			} else {
				drawHorizontal(c, parent);
			}
		}
	}

	/**
	 * Paints a bar to the right of each child, from the child's right edge plus its right margin,
	 * spanning the parent's height inside its padding.
	 */
	private void drawVertical(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Uses the child's laid-out edges only, so child translation or animation offsets are
			// not followed.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDividerHeight;
			if (mDivider != null) {//绘制图片
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
			if (mPaint != null) {//绘制颜色
				c.drawRect(left, top, right, bottom, mPaint);
			}
		}
	}

	/**
	 * Paints a bar below each child, from its bottom edge plus its bottom margin, spanning the
	 * parent's width inside its padding.
	 */
	private void drawHorizontal(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDividerHeight;
			// The drawable comes first, so the colour paint lands over it when both are set.
			if (mDivider != null) {//绘制图片
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
			if (mPaint != null) {//绘制颜色
				c.drawRect(left, top, right, bottom, mPaint);
			}
		}
	}

}
