/*
 * Draws a horizontal row of filled dots for a banner, with the dot at index drawn again in the
 * selected colour. Sizes and colours come from the bannerDots styleable attributes, with defaults.
 * The x of the first dot is set so the row is centred on a given width.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.view.BannerDotsView;

import util.DensityUtil;

public class PicoShowBannerDotsView extends BannerDotsView {
	private static final int DEFAULT_COUNT = 5;
	private static final float DEFAULT_RADIUS = 2;
	private static final float DEFAULT_SPACING = 5;
	private static final int DEFAULT_COLOR = 0xffff0000;
	private int dotsCount = 0;
	private float dotsRadius = 0;
	private float dotsSpacing = 0;
	private int dotsColor;
	private int dotsSelectColor;

	private Paint mPaint;
	private Paint selectPaint;
	private int index;
	private float circleCenterX;

	public PicoShowBannerDotsView(Context context) {
		this(context, null);
	}

	public PicoShowBannerDotsView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PicoShowBannerDotsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, @Nullable AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bannerDots,0,0);
		dotsCount = a.getInteger(R.styleable.bannerDots_dots_count,DEFAULT_COUNT);
		// Dimensions read from attributes are in pixels; the defaults 2 and 5 are used as raw
		// pixel values.
		dotsRadius = a.getDimension(R.styleable.bannerDots_dots_radius, DEFAULT_RADIUS);
		dotsSpacing = a.getDimension(R.styleable.bannerDots_dots_spacing, DEFAULT_SPACING);
		dotsColor = a.getColor(R.styleable.bannerDots_dots_color, DEFAULT_COLOR);
		dotsSelectColor=a.getColor(R.styleable.bannerDots_dots_selected_color, 0xFF00FF00);
		// Replaced on the next line by a start x centred on the screen width.
		circleCenterX = a.getDimension(R.styleable.bannerDots_circle_center_x,50);
		setCircleCenterX(DensityUtil.getScreenWidth(getContext()));
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(dotsColor);
		mPaint.setStyle(Paint.Style.FILL);
		selectPaint=new Paint();
		selectPaint.setAntiAlias(true);
		selectPaint.setColor(dotsSelectColor);
		selectPaint.setStyle(Paint.Style.FILL);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every dot centre sits at a fixed y of 8 pixels.
		float centerY = 8;
		float currentX = circleCenterX;
		for (int i=0 ; i<dotsCount ; ++i) {
			canvas.drawCircle(currentX,centerY,dotsRadius,mPaint);
			currentX += dotsSpacing;
		}
		currentX=circleCenterX;
		// Places the selected dot at circleCenterX + index * dotsSpacing; index is not clamped to
		// dotsCount.
		for(int i=0;i<index;i++){
			currentX+=dotsSpacing;
		}

		canvas.drawCircle(currentX,centerY,dotsRadius,selectPaint);

	}


	@Override
	public void setCircleCenterX( int width) {
		// First dot x so the row is centred: width/2 minus half the span of the gaps; e.g. width
		// 1080, spacing 20, 5 dots gives 540 - 40 = 500, dots at 500 to 580.
		this.circleCenterX = (width/2) - ((dotsSpacing*(dotsCount-1))/2);
	}

	@Override
	public void setDotsCount(int count) {
		// The start x depends on the count only through setCircleCenterX, which must run again to
		// recentre the row.
		this.dotsCount = count;
	}

	@Override
	public void setDotsCurrent(int index){
		this.index=index;
		invalidate();
	}

}
