/*
 * Draws the timeline ruler: a background strip, tick dots and short lines, time labels, and a
 * current/total time readout. updateScale picks a tick interval from the zoom scale and, on its
 * first call, fixes the text baseline. setConverter supplies the time-to-pixel mapping, and
 * updateVisibleRange limits drawing to the on-screen window padded by one interval. drawTicks and
 * updateVisibleRange do nothing without a converter, and text drawn before the first updateScale
 * uses a baseline of -1.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;

public class TimeRulerDrawer {
    /**
     * Tick spacings in ms from finest to coarsest; a tickLevel is an index into this array. The
     * value 1000 appears at both index 2 and index 3.
     */
    private long[] tickIntervals = {100, 500, 1000, 1000, 5000, 10000, 30000, 60000, 300000, 600000, 1800000, 3600000};

    protected long totalDuration;
    /**
     * The visible window in ms, widened by one tickInterval on each side; drawing skips times
     * outside it.
     */
    private long visibleStartTime;
    private long visibleEndTime;
    private long tickInterval = 10000;
    /**
     * Measured width of the readout text; it sizes the left blurred patch in drawCurrentTime.
     */
    private int timeLabelWidth;
    private int tickLevel;
    private float pixelScale;
    private float startOffset;
    /**
     * -1 means not yet computed; only the first updateScale call sets it.
     */
    private float textBaseline = -1;

    protected Context context;
    protected float rulerHeight;
    protected int rulerHeightPx;
    protected int rulerLineHeightPx;

    protected float majorTickLength;
    protected float minorTickLength;

    protected float baseLineY;


    protected Paint linePaint;
    protected Paint thickLinePaint;
    protected Paint pointPaint;
    protected Paint textPaint;
    protected Paint tickFillPaint;
    protected Paint boldTextPaint;

    private SimpleDateFormat secondsFormat;
    protected SimpleDateFormat minutesFormat;
    protected SimpleDateFormat hoursFormat;
    protected SimpleDateFormat millisFormat;
    protected Paint blurPaint;
    protected Rect trackRect;
    protected int labelPaddingX;
    protected int labelPaddingY;
    protected Paint backgroundPaint;
    protected Rect backgroundRect;
    private int screenWidth;
    private int padding;
    private int offsetY;
    private float tickStrokeWidth;
    private float thickStrokeWidth;
    private float textPadding;

    public TimeRulerDrawer() {
        context = TrackStyle.context;
        rulerHeight = context.getResources().getDimension(R.dimen.track_time_measure_height);
        rulerHeightPx = (int) rulerHeight;
        rulerLineHeightPx = (int) rulerHeight;

        majorTickLength = DensityUtil.dip2px(context, 5.0f);
        minorTickLength = DensityUtil.dip2px(context, 3.0f);
        baseLineY = rulerHeight;


        textPadding = DensityUtil.dip2px(context, 10.0f);

        tickStrokeWidth = DensityUtil.dip2px(context, 1.2f);
        thickStrokeWidth = DensityUtil.dip2px(context, 2f);

        linePaint = new Paint();
        linePaint.setStrokeWidth(tickStrokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        thickLinePaint = new Paint();
        thickLinePaint.setStrokeWidth(thickStrokeWidth);
        thickLinePaint.setStrokeCap(Paint.Cap.ROUND);


        pointPaint = new Paint();
        pointPaint.setColor(TrackStyle.getBackgroundColor());
        pointPaint.setStrokeWidth(thickStrokeWidth);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        float textSize = context.getResources().getDimension(R.dimen.play_text_font_size);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);

        textPaint.setTypeface(TrackStyle.normalTypeface);

        linePaint.setTextSize(textSize);
        linePaint.setTypeface(TrackStyle.normalTypeface);


        tickFillPaint = new Paint();
        tickFillPaint.setColor(TrackStyle.getBackgroundColor());
        tickFillPaint.setStyle(Paint.Style.FILL);


        boldTextPaint = new Paint();
        boldTextPaint.setTextSize(textSize);
        boldTextPaint.setStyle(Paint.Style.FILL);
        boldTextPaint.setTypeface(TrackStyle.normalTypeface);


        // These formats render a duration as a date. A whole-hour zone offset leaves the mm and ss
        // fields unchanged, so the GMT+12 zone does not affect "ss" or "mm:ss" output.
        secondsFormat = new SimpleDateFormat("ss", Locale.US);
        secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

        minutesFormat = new SimpleDateFormat("mm:ss", Locale.US);
        minutesFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

        hoursFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
        // With GMT+0, H shows elapsed hours for durations under a day; for example, 3723000 ms
        // formats as "1:02:03".
        hoursFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // SSS prints milliseconds padded to three digits, so 61500 ms formats as "01:01.500".
        millisFormat = new SimpleDateFormat("mm:ss.SSS", Locale.US);
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));


        linePaint.setColor(Color.parseColor("#6F6F6F"));
        thickLinePaint.setColor(Color.parseColor("#6F6F6F"));
        boldTextPaint.setColor(Color.parseColor("#6F6F6F"));
        textPaint.setColor(Color.parseColor("#eFeFeF"));

        blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setColor(TrackStyle.getBackgroundColor());
        blurPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));


        trackRect = new Rect();
        labelPaddingX = DensityUtil.dip2px(context, 40.0f);
        labelPaddingY = DensityUtil.dip2px(context, 32.0f);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(TrackStyle.getBackgroundColor());
        backgroundRect = new Rect();
        screenWidth = DensityUtil.getScreenWidth(context);


        padding = DensityUtil.dip2px(context, 4.0f);
        offsetY = -DensityUtil.dip2px(context, 4.0f);


    }

    /**
     * Measures the label with linePaint and centres it on textX. It then fills a background box
     * from y 0 to baseLineY, padded by textPadding on each side, which covers ticks already drawn
     * there, before drawing the text.
     */
    private void drawLabel(Canvas canvas, String label, double textX) {
        Rect bounds = new Rect();
        linePaint.getTextBounds(label, 0, label.length(), bounds);
        float left = (float) (textX - bounds.width() / 2f);
        canvas.drawRect(new RectF(left - textPadding, 0,
                left + bounds.width() + textPadding, baseLineY), backgroundPaint);

        canvas.drawText(label, (float) (textX - bounds.width() / 2f), textBaseline, linePaint);
    }


    /**
     * When the whole duration holds four intervals or fewer, only labels are drawn. Example: total
     * 3000 with interval 1000 gives showSize 3 and labels "0s", "01s" and "02s"; the end time is
     * never labelled because the loop stops below totalDuration.
     */
    public void drawTicks(Canvas canvas) {

        if (converter != null) {
            int showSize = (int) (totalDuration / tickInterval);
            if (showSize <= 4) {
                for (long time = 0; time < totalDuration; time += tickInterval) {
                    if (visibleStartTime <= time && time <= visibleEndTime) {
                        double textX = converter.time2pix(time);
                        if (time == 0) {
                            drawLabel(canvas, "0s", textX);
                        } else {
                            // Levels 4 and up label as mm:ss; lower levels label as two-digit
                            // seconds followed by "s".
                            if (tickLevel >= 8) {
                                drawLabel(canvas, minutesFormat.format(time), textX);
                            } else if (tickLevel >= 4) {

                                drawLabel(canvas, minutesFormat.format(time), textX);
                            } else {
                                drawLabel(canvas, secondsFormat.format(time) + "s", textX);
                            }
                        }
                    }
                }
                return;
            }

            // Top of a minor tick line, chosen so the line is centred vertically in the ruler.
            float startY = (baseLineY - minorTickLength) / 2f;

            {
                for (long time = 0; time < totalDuration; time += tickInterval) {
                    if (visibleStartTime <= time && time <= visibleEndTime) {
                        double textX = converter.time2pix(time);


                        // Level 8 draws a dot plus a short line, level 7 draws dots except at time
                        // 0, and every other level draws only dots.
                        if (tickLevel == 8) {
                            canvas.drawPoint((float) textX, baseLineY / 2f, pointPaint);
                            canvas.drawLine((float) textX, startY, (float) textX, startY + minorTickLength, linePaint);
                        } else if (tickLevel == 7) {
                            if (time != 0) {
                                canvas.drawPoint((float) textX, baseLineY / 2f, thickLinePaint);
                            }
                        } else {
                            canvas.drawPoint((float) textX, baseLineY / 2f, thickLinePaint);
                        }
                    }
                }
            }

            // For levels below 8, this walks each coarser interval in turn. Offsets 1, 4 and 8 or
            // higher draw labels; other offsets draw minor lines only while drawTick is still
            // true. The first nonzero label clears drawTick. Example: at level 2, offset 3 marks
            // every second, offset 4 labels every 5 s, and offsets 5 to 7 then draw nothing.
            if (tickLevel < 8) {

                boolean drawTick = true;

                int offset = tickLevel + 1;

                for (; offset < tickIntervals.length; offset++) {
                    long interval = tickIntervals[offset];
                    for (long time = 0; time < totalDuration; time += interval) {
                        if (visibleStartTime <= time && time <= visibleEndTime) {
                            double textX = converter.time2pix(time);

                            if (time == 0) {
                                drawLabel(canvas, "0s", textX);
                            } else {
                                if (offset >= 8) {
                                    // Durations of an hour or more switch these labels to H:mm:ss.
                                    drawLabel(canvas, (totalDuration < 60 * 60 * 1000L ?
                                            minutesFormat : hoursFormat).format(time), textX);
                                } else if (offset == 4) {

                                    drawLabel(canvas, minutesFormat.format(time), textX);
                                } else if (offset == 1) {
                                    drawLabel(canvas, minutesFormat.format(time), textX);
                                } else {
                                    if (drawTick) {
                                        canvas.drawPoint((float) textX, baseLineY / 2f, pointPaint);
                                        canvas.drawLine((float) textX, startY, (float) textX, startY + minorTickLength, linePaint);
                                    }
                                    continue;
                                }
                                drawTick = false;
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * The shift by -round(stIn) moves the strip left as the ruler scrolls, and save/restore keeps
     * that shift from leaking into later drawing.
     */
    public void drawBackground(Canvas canvas, float stIn, float stOut) {
        canvas.save();

        canvas.translate(-Math.round(stIn), 0);
        int width = DensityUtil.getScreenWidth(context);

        backgroundRect.set(0, 0, width, rulerHeightPx);

        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.restore();

    }

    /**
     * Paints two blurred patches in the background colour: one at the left sized by timeLabelWidth
     * and one at the right screen edge. The readout text is then drawn over them. Negative times
     * are shown as 0.
     */
    public void drawCurrentTime(Canvas canvas, long startTime) {
        trackRect.set(padding - timeLabelWidth, offsetY, padding * 2 + timeLabelWidth, rulerLineHeightPx);
        canvas.drawRect(trackRect, blurPaint);
        trackRect.set(screenWidth - labelPaddingY, offsetY, (int) (labelPaddingY * 1.5f + (screenWidth - labelPaddingY)), rulerLineHeightPx);
        canvas.drawRect(trackRect, blurPaint);

        if (startTime < 0) {
            startTime = 0;
        }


        // Under one hour this reads "mm:ss.SSS / mm:ss", e.g. 61500 of 120000 gives "01:01.500 /
        // 02:00". Otherwise both sides use H:mm:ss.
        String date = (totalDuration < 60 * 60 * 1000L ?
                millisFormat : hoursFormat).format(startTime) + " / " + (totalDuration < 60 * 60 * 1000L ?
                minutesFormat : hoursFormat).format(totalDuration);

        Rect bounds = new Rect();
        textPaint.getTextBounds(date, 0, date.length(), bounds);
        // The width is only replaced when it moves by more than 3 px, and the patch above already
        // used the old value, so a new width takes effect on the next frame.
        if (Math.abs(bounds.width() - timeLabelWidth) > 3) {
            timeLabelWidth = bounds.width();
        }


        // Subtracting bounds.left puts the first glyph's left edge exactly at padding.
        canvas.drawText(date, padding - bounds.left,
                textBaseline, textPaint);


    }

    public int getHeightPx() {
        return rulerHeightPx;
    }

    public float getMeasureHeight() {
        return rulerHeight;
    }


    /**
     * thickLinePaint, pointPaint, backgroundPaint and blurPaint keep their alpha.
     */
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        tickFillPaint.setAlpha(alpha);
        boldTextPaint.setAlpha(alpha);
    }

    /**
     * Paint.setColor also sets alpha from the colour's top byte, so this replaces any alpha that
     * setAlpha gave tickFillPaint.
     */
    public void setColor2(int color) {
        tickFillPaint.setColor(color);
        pointPaint.setColor(color);
    }

    protected TimeConverter converter;

    public void setConverter(TimeConverter converter) {
        this.converter = converter;
    }

    /**
     * The padding uses the current tickInterval, so this should follow updateScale to match the
     * chosen spacing.
     */
    public void updateVisibleRange(float startX, float endX) {
        if (converter != null) {
            visibleStartTime = converter.pix2time(startX) - tickInterval;
            visibleEndTime = converter.pix2time(endX) + tickInterval;
        }
    }

    public interface TimeConverter {
        double time2pix(double time);

        long pix2time(double pixel);
    }

    /**
     * effectiveTimeScale is the time, in ms, that 10 dp spans when scale is pixels per second. The
     * loop picks the first interval at least that long. Example: 10 dp = 30 px at scale 100 gives
     * 300 ms, so the interval is 500 and the level is 1. Above 3600000, the previous interval is
     * kept.
     */
    public void updateScale(float scale, float startOffset, long maxTime) {
        this.pixelScale = scale;
        this.startOffset = startOffset;
        this.totalDuration = maxTime;

        float minPixelInterval = 10.0f;
        long effectiveTimeScale = (long) (DensityUtil.dip2px(context, minPixelInterval) / scale * 1000.0);

        for (int i = 0; i < tickIntervals.length; i++) {
            long interval = tickIntervals[i];
            if (effectiveTimeScale <= interval) {
                tickInterval = interval;
                tickLevel = i;
                break;
            }
        }

        // The baseline centres the text vertically, from (baseLineY − text height) / 2 −
        // bounds.top. It is measured once from an H:mm:ss sample, and later maxTime changes do not
        // redo it.
        if (textBaseline == -1) {
            String date = hoursFormat.format(0) + " / "
                    + hoursFormat.format(maxTime);


            Rect bounds = new Rect();
            boldTextPaint.getTextBounds(date, 0, date.length(), bounds);
            if (Math.abs(bounds.width() - timeLabelWidth) > 3) {
                timeLabelWidth = bounds.width();
            }
            textBaseline = (baseLineY - bounds.height()) / 2f - bounds.top;
        }
    }
}
