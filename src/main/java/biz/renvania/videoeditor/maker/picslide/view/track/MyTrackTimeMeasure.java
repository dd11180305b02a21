/*
 * Draws a time ruler for a track view, a centered play-time readout over a blurred mask, and a
 * background band behind them. update picks the tick spacing from the pixels-per-second scale, and
 * setVisibleRange limits drawing to times near the viewport. draw converts each tick time to an x
 * position through the proxy, so setProxy must be called first; without a proxy, draw and
 * setVisibleRange do nothing. drawPlayTime formats the current time against the stored duration on
 * every call. All sizes come from TrackStyle.context, which must be set before construction.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.videoeditor.maker.picslide.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;

public class MyTrackTimeMeasure {

    /**
     * Milliseconds between minor ticks. It stays 10000 until update picks a level, and it keeps
     * its previous value when no level in timeLevels is large enough.
     */
    private long timeInterval = 10000;// 毫秒

    /**
     * Candidate tick spacings in milliseconds, in ascending order. update chooses the first one
     * that is at least 10dp wide, and draw walks the coarser entries after it to place major
     * lines.
     */
    private long[] timeLevels = {100, 500, 1000, 1000, 5000, 10000, 30000, 60000, 5 * 60 * 1000, 10 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000};

    /**
     * Two-way mapping between timeline milliseconds and x pixels; draw and setVisibleRange both
     * need it.
     */
    protected TrackTimeMeasureProxy proxy;

    protected Context context;

    protected float height;
    protected float minLineHeight;
    protected float lineHeight;// 辅助线高度
    private float lineWidth;
    private float dotSize;

    protected Paint linePaint;
    protected Paint minLinePaint;
    protected Paint timePaint;
    protected Paint maskPaint;
    private SimpleDateFormat formatter1;
    protected SimpleDateFormat formatter2;
    protected SimpleDateFormat formatter3;
    protected SimpleDateFormat formatter4;

    private float pxTimeScale;
    private float trackWidth;

    /**
     * Position of timeInterval within timeLevels, set together with it in update.
     */
    private int timeLevelIndex;
    protected long duration;

    /**
     * Time window outside which draw skips ticks, padded by one timeInterval on each side.
     */
    private long visibleSTime;
    private long visibleETime;

    protected Paint timeMaskPaint;
    protected Rect timeMaskRect;
    protected int maskWidth;
    /**
     * Last accepted readout width. Changes of 3 px or less are ignored, so the centered text does
     * not shift as digit widths vary.
     */
    private int playTimeWidth;

    protected Paint bgPaint;
    protected Rect bgRect;

    protected int bgMaskHeight;
    protected int topMargin;

    public MyTrackTimeMeasure() {

        context = TrackStyle.context;

        height = context.getResources().getDimension(R.dimen.track_time_measure_height);
        minLineHeight = DensityUtil.dpToPx(context, 4);
        lineHeight = DensityUtil.dpToPx(context, 8);

        lineWidth = DensityUtil.dpToPx(context, 1);
        dotSize = DensityUtil.dpToPx(context, 2.6f);

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        minLinePaint = new Paint();
        minLinePaint.setStrokeWidth(lineWidth);
        minLinePaint.setAntiAlias(true);

        float fontSize = DensityUtil.spToPx(context, 10);
        maskPaint = new Paint();
        maskPaint.setColor(TrackStyle.getBackgroundColor());
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        timePaint = new Paint();
        timePaint.setTextSize(fontSize);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTypeface(TrackStyle.normalTypeface);
        timePaint.setAntiAlias(true);

        formatter1 = new SimpleDateFormat("ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        // Used from one hour on, with the hour unpadded: 3723000 ms gives "1:02:03".
        formatter3 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // "S" would print the millisecond field, so the tenth of a second is added after "mm:ss.":
        // 61234 ms gives "01:01.2".
        formatter4 = new SimpleDateFormat("mm:ss.", Locale.US);
        formatter4.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        linePaint.setColor(Color.parseColor("#878C8C"));
        minLinePaint.setColor(Color.parseColor("#4E5152"));
        timePaint.setColor(Color.parseColor("#878B8C"));

        timeMaskPaint = new Paint();
        timeMaskPaint.setStyle(Paint.Style.FILL);
        timeMaskPaint.setColor(TrackStyle.getBackgroundColor());
        timeMaskPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));// 设置滤镜效果
        timeMaskPaint.setAntiAlias(true);

        timeMaskRect = new Rect();
        maskWidth = DensityUtil.dpToPx(context, 40);

        bgPaint = new Paint();
        bgPaint.setColor(TrackStyle.getBackgroundColor());
        bgRect = new Rect();

        topMargin = DensityUtil.dpToPx(context, 3);

        // The background band is the ruler height plus topMargin above and below it.
        bgMaskHeight = (int) (height + topMargin * 2);
    }

    private void drawLine(Canvas canvas, double x, double y) {
        canvas.drawLine((float) x, (float) y - lineHeight / 2,
                (float) x, (float) y + lineHeight / 2, linePaint);
    }

    private void drawMinLine(Canvas canvas, double x, double y) {
        canvas.drawLine((float) x, (float) y - minLineHeight / 2,
                (float) x, (float) y + minLineHeight / 2, minLinePaint);
    }

    /**
     * 画时间轴
     */
    public void draw(Canvas canvas) {

        if (proxy == null) {
            return;
        }

        // Ticks are centered vertically in the ruler, pushed down by topMargin.
        float centerY = getHeight() / 2f + topMargin;

        // With 4 or fewer intervals in the duration (35000 ms at 10000 gives 3), only minor ticks
        // are drawn, plus one major line at time 0.
        int maxLevel = (int) (duration / timeInterval);
        if (maxLevel <= 4) {
            for (long i = 0; i < duration; i += timeInterval) {
                if (visibleSTime <= i && i <= visibleETime) {
                    double xPix = proxy.time2pix(i);
                    drawMinLine(canvas, xPix, centerY);

                    if (i == 0) {
                        drawLine(canvas, xPix, centerY);
                    }
                }
            }
        } else {
            for (long i = 0; i < duration; i += timeInterval) {
                if (visibleSTime <= i && i <= visibleETime) {
                    double xPix = proxy.time2pix(i);
                    drawMinLine(canvas, xPix, centerY);
                }
            }

            // Major lines are placed only when the chosen spacing is at most 60000 ms (index below
            // 8). At coarser zoom only the minor ticks drawn above remain.
            if (timeLevelIndex < timeLevels.length - 4) {
                boolean isDraw = true;
                // Each coarser level is walked in order. A tick on the 500 ms level, the 5000 ms
                // level or any of the last four levels gets a major line; ticks on other levels
                // add minor lines only until the first major line has been drawn.
                for (int j = timeLevelIndex + 1; j < timeLevels.length; j++) {
                    long interval = timeLevels[j];

                    for (long i = 0; i < duration; i += interval) {
                        if (visibleSTime <= i && i <= visibleETime) {
                            double xPix = proxy.time2pix(i);
                            if (i == 0) {// 只为显示线左对齐时间刻度
                                drawLine(canvas, xPix, centerY);
                                continue;
                            }

                            if (j >= timeLevels.length - 4) {
                                drawLine(canvas, xPix, centerY);
                                isDraw = false;
                            } else if (j == 4) {// 5000画
                                drawLine(canvas, xPix, centerY);
                                isDraw = false;
                            } else if (j == 1) {// 500画
                                drawLine(canvas, xPix, centerY);
                                isDraw = false;
                            } else {
                                if (isDraw) {
                                    drawMinLine(canvas, xPix, centerY);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void drawBg(Canvas canvas, float offsetX, float offsetY) {
        canvas.save();
        // Shifts by the rounded horizontal offset so the band moves with the content; offsetY
        // takes no part.
        canvas.translate(-Math.round(offsetX), 0);
        int sWidth = DensityUtil.getScreenWidth(context);
        bgRect.set(0, 0, sWidth, bgMaskHeight);
        canvas.drawRect(bgRect, bgPaint);
        canvas.restore();
    }

    public void drawPlayTime(Canvas canvas, long playTime) {
        int sWidth = DensityUtil.getScreenWidth(context);
        int left = sWidth / 2;

        // The blurred mask spans maskWidth on each side of the screen center, behind the readout.
        timeMaskRect.set(left - maskWidth, topMargin,
                left + maskWidth, (int) height + topMargin / 2);
        canvas.drawRect(timeMaskRect, timeMaskPaint);

        // Negative times are clamped so the readout never shows a negative value.
        if (playTime < 0) {
            playTime = 0;
        }

        // Under one hour the readout is "mm:ss.d / mm:ss": play 5678 with duration 125000 gives
        // "00:05.6 / 02:05". From one hour on, both parts use H:mm:ss.
        String playTimeStr = duration < 60 * 60 * 1000
                ? formatter4.format(playTime) + playTime % 1000 / 100 : formatter3.format(playTime);
        String durationStr = " / " + (duration < 60 * 60 * 1000 ? formatter2 : formatter3).format(duration);

        String playTimeTotal = playTimeStr + durationStr;

        Rect bounds = new Rect();
        timePaint.getTextBounds(playTimeTotal, 0, playTimeTotal.length(), bounds);

        if (Math.abs(bounds.width() - playTimeWidth) > 3) {
            playTimeWidth = bounds.width();
        }

        // bounds.top is negative, since it lies above the baseline. Subtracting it places the text
        // box in the vertical middle of the ruler, below topMargin.
        float baseY = (height - bounds.height()) / 2f - bounds.top + topMargin;
        // Centers the stable width on the canvas, so small digit changes do not move the text.
        float baseX = canvas.getWidth() / 2f - playTimeWidth / 2f - bounds.left;
        canvas.drawText(playTimeTotal, baseX, baseY, timePaint);

    }

    public int getBgMaskHeight() {
        return bgMaskHeight;
    }

    public float getHeight() {
        return height;
    }

    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        maskPaint.setAlpha(alpha);
        timePaint.setAlpha(alpha);
    }

    public void setProxy(TrackTimeMeasureProxy proxy) {
        this.proxy = proxy;
    }

    public void setVisibleRange(float l, float r) {
        if (proxy != null) {
            // Converts the visible pixel range to times, with one interval of margin so that ticks
            // at the edges of the view still draw.
            visibleSTime = proxy.pix2time(l) - timeInterval;
            visibleETime = proxy.pix2time(r) + timeInterval;
        }
    }

    public void update(float pxTimeScale, float trackWidth, long duration) {
        this.pxTimeScale = pxTimeScale;
        this.trackWidth = trackWidth;
        this.duration = duration;

        // Milliseconds spanned by 10dp at pxTimeScale pixels per second. For example, 30 px at 100
        // px/s gives 300, so the level 500 (index 1) is chosen.
        long intervalSource = (long) (DensityUtil.dpToPx(context, 10) / pxTimeScale * 1000.0);

        for (int j = 0; j < timeLevels.length; j++) {
            long interval = timeLevels[j];
            if (intervalSource <= interval) {
                timeInterval = interval;
                timeLevelIndex = j;
                break;
            }
        }
    }


    public interface TrackTimeMeasureProxy {
        long pix2time(double pix);

        double time2pix(double time);
    }

}
