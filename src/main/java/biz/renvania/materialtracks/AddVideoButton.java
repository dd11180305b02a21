/*
 * Positions and paints the add-track icon: layout computes a square rectangle left of a given
 * right edge, centred vertically in a track row, and hands it to the drawable. draw paints the
 * icon there, and contains hit-tests a touch point against the same rectangle. Until layout runs,
 * bounds is an empty rectangle, so contains returns false.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

/**
 * 添加轨道按钮
 */
public class AddVideoButton {

	protected Context context = TrackStyle.context;

	/**
	 * 图标处于绘制中的位置
	 */
	private Rect bounds;
	private int screenWidth;
	private int screenHeight;
	private float marginEnd;

	protected int iconWidth;
	protected int iconHeight;
	private Drawable icon;
	private int margin;

	public AddVideoButton() {
		iconWidth = iconHeight = (int) context.getResources().getDimension(R.dimen.track_add_video_size);
		iconWidth *= 1f;
		bounds = new Rect();
		screenWidth = DensityUtil.screenWidth(context);
		screenHeight = DensityUtil.screenHeight(context);
		marginEnd = DensityUtil.dpToPx(context, 13);

		icon = context.getResources().getDrawable(R.mipmap.img_addvideo);
		margin = DensityUtil.dpToPx(context, 3);
	}


	/**
	 * 在画布上绘制出控件
	 */
	public void draw(Canvas canvas) {
		icon.draw(canvas);
	}


	/**
	 * 点是否落在按钮内
	 */
	public boolean contains(float x, float y) {
		return bounds.contains((int) x, (int) y);
	}


	public void setAlpha(int alpha) {
		icon.setAlpha(alpha);
	}

	/**
	 * 更新位置
	 */
	public void layout(double marginRight, float rightMargin, float topMargin, float trackHeight) {
		int left = (int) (rightMargin - iconWidth - marginEnd);
		int top = (int) (topMargin + (trackHeight - iconHeight) / 2);
		// Clamps how far left the icon may sit relative to marginRight. For example, with
		// screenHeight 2000, margin 9, marginRight 1500 and left 400, the test gives 1000 - 1100 <
		// 9, so left becomes 1500 - 1000 + 9 = 509.
		if (screenHeight / (float) 2 - (marginRight - left) < margin) {
			left = (int) (marginRight - screenHeight / 2f) + margin;
		}
		this.bounds.set(left, top, left + iconWidth, top + iconHeight);

		if (this.anchorX != topMargin || this.anchorY != trackHeight) {
			this.anchorX = topMargin;
			this.anchorY = trackHeight;
		}
		icon.setBounds(bounds);
	}

	private float anchorX, anchorY;
}
