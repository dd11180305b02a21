/*
 * Draws a time ruler with a tick every tickWidth pixels across viewWidth, where every fourth tick
 * is longer and labelled with its share of totalTime as mm:ss. Sizes start in dp and are converted
 * to pixels once, in the constructor. The owner supplies the width, the total time and,
 * optionally, the tick spacing through the setters before the view draws.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;

/**
 * 时间轴刻度控件
 */
public class TickView extends View {

    private Paint tickPaint;
    private Paint textPaint;

    private int tickWidth = 30;
    private int shortTickHeight = 3;
    private int longTickHeight = 10;
    private int strokeWidth = 1;
    private int textSize = 9;
    private int textY = 8;
    private int textOutWidth = 36;
    private int textOffsetX = 3;

    private int viewWidth;
    private long totalTime;

    private SimpleDateFormat timeFormat;

    public TickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        tickWidth = DensityUtil.dpToPx(getContext(), tickWidth);
        shortTickHeight = DensityUtil.dpToPx(getContext(), shortTickHeight);
        longTickHeight = DensityUtil.dpToPx(getContext(), longTickHeight);
        strokeWidth = DensityUtil.dpToPx(getContext(), strokeWidth);
        textSize = DensityUtil.dpToPx(getContext(), textSize);
        textY = DensityUtil.dpToPx(getContext(), textY);
        textOutWidth = DensityUtil.dpToPx(getContext(), textOutWidth);
        textOffsetX = DensityUtil.dpToPx(getContext(), textOffsetX);

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(Color.parseColor("#979797"));

        // Formatting in GMT makes a duration print as plain minutes and seconds with no local
        // offset, and a duration of an hour or more shows only the minutes within the hour.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#979797"));
        textPaint.setAntiAlias(true);
    }

    public int getTextOutWidth() {
        return textOutWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: viewWidth 300 and tickWidth 30 give tickCount 10, so 11 ticks are drawn from x
        // 0 to x 300, and ticks 0, 4 and 8 are the long ones.
        int tickCount = viewWidth / tickWidth;
        for (int i = 0; i <= tickCount; i++) {
            int startX = tickWidth * i;
            if (i % 4 == 0) {
                canvas.drawLine(startX, 0, startX, longTickHeight, tickPaint);
            } else {
                canvas.drawLine(startX, 0, startX, shortTickHeight, tickPaint);
            }
        }

        for (int i = 0; i <= tickCount; i += 4) {
            int startX = tickWidth * i + textOffsetX;
            // Label time is proportional to tick position: with totalTime 20000 and tickCount 10,
            // tick 4 gets 8000, printed as 00:08s. When tickCount is 0, the float division gives
            // NaN, which casts to 0.
            long time = (long) (totalTime * (float) i / tickCount);
            canvas.drawText(timeFormat.format(time) + "s", startX, textY, textPaint);
        }
    }

    /**
     * The value is used as pixels exactly as given; unlike the defaults, it is not converted from
     * dp.
     */
    public void setTickWidth(int width) {
        this.tickWidth = width;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * None of these setters redraws the view, so a redraw has to be triggered separately for new
     * values to show.
     */
    public void setViewWidth(int width) {
        this.viewWidth = width;
    }
}
