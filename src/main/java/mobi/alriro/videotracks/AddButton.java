/*
 * Draws the add icon inside a fixed dp-sized box and hit-tests against that same box. layout()
 * places the box padding to the right of x and centres it vertically in the given height, shifted
 * down by paddingTop. The field initializers read AppGlobals.appContext, so it must be set before
 * construction.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.DensityUtil;

public class AddButton {
	protected Context context = AppGlobals.appContext;
	protected int width = DensityUtil.dp2px(context, 20f);  //+按钮的宽度
	protected int height = DensityUtil.dp2px(context, 30f);
	protected int padding = DensityUtil.dp2px(context, 6f);
	protected Drawable icon;
	protected Rect bounds = new Rect();
	private Paint paint=new Paint();    //画笔
	protected double scale;   //+按钮显示的比例
	public AddButton(){
		paint.setColor(Color.parseColor("#757575"));//设置颜色 颜色
		paint.setStyle(Paint.Style.FILL);//填充

		icon = context.getResources().getDrawable(R.mipmap.img_addvideo);
	}
	
	public void draw(Canvas canvas) {

		icon.draw(canvas);
	}

	public int getWidth() {
		return width;
	}

	public boolean contains(float x, float y) {

		// Coordinates are truncated to int before the test.
		return bounds.contains((int)x, (int)y);
	}

	public void setScale(double scale) {

		this.scale = scale;
	}
	
	public void layout(float x, float height, float paddingTop) {

		float left = (x + padding);

		int h = this.height;
		// Example: height 120, h 60, paddingTop 10 gives y = 30 + 10 = 40.
		float y = (height - h) / 2 + paddingTop;
		bounds.set((int) left, (int) y, (int) left + width, (int) y + h);
		icon.setBounds(bounds);
	}
}
