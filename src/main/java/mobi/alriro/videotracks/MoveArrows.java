/*
 * Loads the up and down arrow bitmaps and their dp sizes at construction, which needs
 * AppGlobals.appContext set first. setPosition sets a vertical span that starts 5dp above y and is
 * 57dp tall.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import util.DensityUtil;
import bitmap.AssetBitmapUtil;

public class MoveArrows {
	private Context context = AppGlobals.appContext;
	private Bitmap downArrow = AssetBitmapUtil.decodeResource(context.getResources(), R.mipmap.img_move_arrow_d);
	private Bitmap upArrow = AssetBitmapUtil.decodeResource(context.getResources(), R.mipmap.img_move_arrow_u);
	private float arrowWidth = DensityUtil.dp2px(context, 9.8F);
	private float arrowHeight = DensityUtil.dp2px(context, 5.8F);
	private float top, bottom;
	private RectF bounds = new RectF();
	private Paint paint = new Paint();
	
	public void setPosition(float y) {
		top = y - DensityUtil.dp2px(context, 5F);
		bottom = top + DensityUtil.dp2px(context, 57F);
	}

}
