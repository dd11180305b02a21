/*
 * Draws a timeline strip in which each part becomes a coloured bar, placed by its start and end
 * time relative to totalTime and scaled to viewWidth. The part list is static, so every instance
 * and clearParts share it, and the last entry counts as the selected part. setTotalTime and
 * setViewWidth only store values. setPlayTime also requests a redraw, which stretches any
 * still-open part up to the play position.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

public class ShowPartTimeView extends View {
    /**
     * Static and raw-typed: onDraw and getSelectPart cast its elements to CloneableSplittable.
     * getPartList hands out this same list, so changes made through it show in every instance.
     */
    private static List parts = new ArrayList();
    private Paint paint;
    private RectF rect;
    private int viewWidth;
    private long totalTime;
    private long playTime;
    private HashMap colorMap;
    private int[] colors = new int[]{
            Color.parseColor("#E2FFFC00"),
            Color.parseColor("#E200FFC6"),
            Color.parseColor("#E2D400FF"),
            Color.parseColor("#E2FF75BA"),
            Color.parseColor("#E200EDFF")};

    public ShowPartTimeView(Context context) {
        super(context);
        initView();
    }

    public static void clearParts() {
        parts.clear();
    }

    public ShowPartTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        colorMap = new HashMap();
    }

    public List<CloneableSplittable> getPartList() {
        return parts;
    }

    public int getPartListSize() {
        return parts.size();
    }

    public CloneableSplittable getSelectPart() {
        if (parts != null && parts.size() > 0)
            return (CloneableSplittable) parts.get(parts.size() - 1);
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (parts == null)
            return;
        int index = 0;
        for (CloneableSplittable part : (List<CloneableSplittable>) parts) {
            if (index >= colors.length)
                index = 0;
            // Colours are keyed by part hashCode, so a part keeps the colour it first got even
            // when its position in the list shifts. Only parts not seen before take colors[index].
            Integer c = (Integer) colorMap.get(part.hashCode());
            if (c == null) {
                colorMap.put(part.hashCode(), colors[index]);
                paint.setColor(colors[index]);
            } else {
                paint.setColor(c);
            }
            // Example: totalTime 10000, viewWidth 500 and a part from 2000 to 4000 give a bar from
            // x 100 to x 200.
            float start = (float) (part.getStartTime() / (double) totalTime) * viewWidth;
            float end;
            // An end time of Long.MAX_VALUE marks a part that is still open. It ends at playTime,
            // so playTime 5000 in the example above gives x 250.
            if (part.getEndTime() == Long.MAX_VALUE) {
                end = (float) (playTime / (double) totalTime) * viewWidth;
            } else
                end = (float) (part.getEndTime() / (double) totalTime) * viewWidth;
            rect.set(start, 0, end, getHeight());
            canvas.drawRect(rect, paint);
            index++;
        }
    }

    /**
     * Only this setter invalidates, so new totalTime or viewWidth values take effect on the next
     * play-time update.
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        if (parts == null)
            return;
        invalidate();
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
