/*
 * Draws a time ruler made of ticks, dots and time labels spaced along the timeline, plus two pill
 * boxes for the current time and the total duration. A TimeConverter maps milliseconds to pixels
 * and back. drawTicks draws nothing until setConverter has been called, and setVisibleRange also
 * needs the converter to narrow the times drawn. zoomLevel indexes steps and picks the label
 * format, and the intervals above it get extra labels or ticks. Shared paints have their colours
 * reset on each drawTimeLabels call.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;

public class TimeRuler {
	protected Context context = AppGlobals.appContext;
	protected float rulerHeight = DensityUtil.dp2px(context, 24f);
	protected float tickHeight = DensityUtil.dp2px(context, 5);
	protected Paint textPaint ,  //刻度和文字
			bgPaint,			//文字背景颜色
			smallTextPaint,     //时间标签文字
			labelPaint;			//时间标签背景颜色
	private float strokeWidth = DensityUtil.dp2px(context, 2f); //设置线的宽度
	private float padding =DensityUtil.dp2px(context, 1f);
	/**
	 * Also used as the margin that widens the visible range on both sides.
	 */
	private long minStep = 10000;            // 最小画线的间隔（这里时间为毫秒，转换为秒也就是 10s时 画一条刻度线）
	/**
	 * Intervals in milliseconds from 1 s up to 1 h, indexed by zoomLevel and by the loop level in
	 * drawTicks.
	 */
	private long[] steps = new long[]{
			1000, 5000, 10000, 30000,
			60000, 300000, 600000, 1800000, 3600000
	};
	private int zoomLevel;                   //用于不同的缩放长度，判断间隔多少秒，画一条刻度线
	private long visibleStart, visibleEnd;   //可见的最小、最大时间（毫秒）
	private SimpleDateFormat secondsFormat;           //时间精确度设置
	protected SimpleDateFormat minutesFormat, hoursFormat;
	protected TimeConverter converter;
	protected long duration;

	public interface TimeConverter {
		double time2pix(double timeMs);  //每毫秒转为像素
		long pix2time(double pix);
	}

	public TimeRuler() {
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#7B7B7B"));//设置颜色
		textPaint.setStrokeWidth(strokeWidth);
		textPaint.setStrokeCap(Paint.Cap.ROUND) ;//点的风格（圆形）
		textPaint.setTextSize(DensityUtil.dp2px(context, 12f));//设置字体的大小
		textPaint.setTypeface(AppGlobals.typeface);//设置字体的样式
		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#272727"));
		bgPaint.setStyle(Paint.Style.FILL);
		smallTextPaint = new Paint();
		smallTextPaint.setColor(Color.parseColor("#4E4E4E"));
		smallTextPaint.setTextSize(DensityUtil.dp2px(context, 11f));
		smallTextPaint.setStyle(Paint.Style.FILL);
		smallTextPaint.setTypeface(AppGlobals.typeface);
		labelPaint = new Paint();
		labelPaint.setColor(Color.parseColor("#414141"));
		labelPaint.setStyle(Paint.Style.FILL);
		secondsFormat = new SimpleDateFormat("ss", Locale.US);      //在英文状态下转换显示（ss 为显示的精度）
		// "ss" and "mm:ss" ignore the hour field, so a whole-hour zone offset leaves them
		// unchanged. hoursFormat uses GMT+0 so that H counts elapsed hours: 3725000 ms prints
		// "1:02:05".
		secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));//设置时区
		minutesFormat = new SimpleDateFormat("mm:ss", Locale.US);
		minutesFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
		hoursFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
		hoursFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}

	private void drawLabel(Canvas canvas, String label, double x) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(label, 0, label.length(), bounds);
		//调整垂直居中
		float y = (rulerHeight - bounds.height()) / 2f;
		float x2 = (float) (x - bounds.width() / 2f);

		canvas.drawRect(new RectF(x2, y, bounds.width() + x2, bounds.height() + y), bgPaint);//偏移量计算
		canvas.drawText(label, (float) (x - bounds.width() / 2f), (rulerHeight - bounds.height()) / 2 - bounds.top, textPaint);
	}


	public void drawTicks(Canvas canvas) {
		if (converter == null)
			return;
		// Durations with at most four minStep intervals (under 50 s) get only labels. For example,
		// 45000 / 10000 = 4 gives labels at 0, 10 s, 20 s, 30 s and 40 s, and the method then
		// returns.
		if ((int) (duration / minStep) <= 4) {
			for (long ms = 0; ms < duration; ms += minStep) {
				// Times outside the widened visible window are skipped, so off-screen labels cost
				// nothing.
				if (visibleStart > ms || ms > visibleEnd) {
					continue;
				}
				double x = converter.time2pix(ms);
				if (ms == 0) {
					drawLabel(canvas, "0s", x);

				} else {
					if (zoomLevel >= 8) {
						drawLabel(canvas, hoursFormat.format(ms), x);

					} else if (zoomLevel >= 4) {
						drawLabel(canvas, minutesFormat.format(ms), x);
					} else {
						drawLabel(canvas, secondsFormat.format(ms) + "s", x);
					}
				}
			}
			return;
		}

		// For longer durations each minStep mark gets an hour label at zoomLevel 8. At zoomLevel 7
		// it gets a minute label, with none at zero. Otherwise it gets a dot at mid-height.
		for (long ms = 0; ms < duration; ms += minStep) {
			if (visibleStart > ms || ms > visibleEnd) {
				continue;
			}
			double x = converter.time2pix(ms);
			if (zoomLevel == 8) {
				if (ms == 0) {
					drawLabel(canvas, "0s", x);

				} else {
					drawLabel(canvas, hoursFormat.format(ms), x);
				}
			} else if (zoomLevel == 7) {
				if (ms != 0) {
					drawLabel(canvas, minutesFormat.format(ms), x);
				}
			} else {
				canvas.drawPoint((float) x, rulerHeight / 2, textPaint);
			}
		}


		if (zoomLevel < 8) {

			// Walks the coarser intervals above zoomLevel. Levels 8 and up get hour labels, levels
			// 4 and up minute labels, and level 2 seconds labels. Other levels get short ticks
			// only while hasSeconds is still true. Since level 2 is visited before 3, drawing any
			// seconds label suppresses the 30 s ticks. At zoomLevel 0 the sequence is 5 s ticks,
			// then 10 s labels, then minute labels from level 4.
			int level = zoomLevel + 1;
			// Centres each tick vertically in the ruler.
			float tickTop = (rulerHeight - tickHeight) / 2;
			boolean hasSeconds = true;
			while (level < steps.length) {
				long inteval = steps[level];

				for (long ms = 0; ms < duration; ms += inteval) {
					if (visibleStart > ms || ms > visibleEnd) {
						continue;
					}
					double x = converter.time2pix(ms);
					if (ms == 0) {
						drawLabel(canvas, "0s", x);
					} else if (level >= 8) {
						drawLabel(canvas, hoursFormat.format(ms), x);
					} else if (level >= 4) {
						drawLabel(canvas, minutesFormat.format(ms), x);

					} else if (level == 2) {
						drawLabel(canvas, secondsFormat.format(ms) + "s", x);
						hasSeconds = false;
					} else if (hasSeconds) {
						canvas.drawLine((float) x, tickTop, (float) x, tickTop + tickHeight, textPaint);
					}
				}
				level++;
			}
		}
	}


	public void drawTimeLabels(Canvas canvas, long currentTime) {
		// Under one hour mm:ss is used, otherwise H:mm:ss. The same threshold sets the box width
		// in drawLabelBox.
		Format format = duration < 3600 * 1000 ? minutesFormat : hoursFormat;
		float x = canvas.getWidth() / 2f;
		String currentText = format.format(currentTime);
		// The current-time box is light with dark text and centred on the canvas. The total box
		// below is dark with light text, 30dp from the right edge.
		labelPaint.setColor(Color.parseColor("#EBEBEB"));
		smallTextPaint.setColor(Color.parseColor("#4e4e4e"));
		drawLabelBox(canvas, currentText, x);
		String totalText = format.format(duration);
		labelPaint.setColor(Color.parseColor("#414141"));
		smallTextPaint.setColor(Color.parseColor("#DBDBDB"));
		x = canvas.getWidth() - DensityUtil.dp2px(context, 30f);
		drawLabelBox(canvas, totalText, x);
	}

	public void drawLabelBox(Canvas canvas, String text, float x) {
		float width = duration < 3600 * 1000 ? DensityUtil.dp2px(context, 44f) : DensityUtil.dp2px(context, 60f);
		float height = DensityUtil.dp2px(context, 14f);

		float cx = (x - width / 2f);
		float cy = (rulerHeight - height) / 2f;
		float r = DensityUtil.dp2px(context, 84);
		canvas.drawRoundRect(new RectF(cx, cy, cx + width, cy + height), r, r, labelPaint);

		Rect bounds = new Rect();
		smallTextPaint.getTextBounds(text, 0, text.length(), bounds);
		//调整垂直居中
		canvas.drawText(text, x - bounds.width() / 2f - bounds.left, (rulerHeight - bounds.height()) / 2 - bounds.top, smallTextPaint);
	}

	public void setConverter(TimeConverter converter) {
		this.converter = converter;
	}

	public void setVisibleRange(float boxLeft, float boxRight) { //页面滚动的可见的最小像素和最大像素
		if (this.converter != null) {
			// Both edges are widened by minStep so that labels partly off-screen still draw.
			// Without a converter the range is left unchanged.
			this.visibleStart = this.converter.pix2time(boxLeft) - minStep;
			this.visibleEnd = this.converter.pix2time(boxRight) + minStep;
		}
	}
}
