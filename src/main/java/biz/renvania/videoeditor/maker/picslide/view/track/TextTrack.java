/*
 * Draws a subtitle material as a timeline track: a bar with a text icon at its left and the
 * subtitle's text beside it on one line, plus a keyframe widget while the track is selected. The
 * text is re-read from the part on every draw. setHideIcon dims both icon and text until the flag
 * is cleared.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.videoeditor.maker.picslide.widgets.KeyframeTimelineView;

import util.DensityUtil;

/**
 * @Description: 字幕轨道类
 */
public class TextTrack extends MyTouchStreamer {

    protected Drawable textIcon;
    protected Paint textPaint;
    private String text;


    private RectF clipRect;
    private Rect iconRect;
    private int iconWidth;
    private int iconHeight;
    private boolean isHideIcon;

    protected Context context = TrackStyle.context;

    /**
     * Last alpha set through setAlpha, reapplied to the icon and text whenever the hide flag is
     * off.
     */
    private int alpha = 255;


    public TextTrack() {

        paint.setColor(Color.parseColor("#6F4747"));
        smallPaint.setColor(Color.parseColor("#CCFFA8A8"));

        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dp(context, 11));

        textPaint.setAntiAlias(true);
        clipRect = new RectF();
        iconRect = new Rect();
        textIcon = context.getResources().getDrawable(2131689927);

        iconWidth = DensityUtil.dp(context, 20);
        iconHeight = DensityUtil.dp(context, 20);

    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (keyframe != null) {
            keyframe.setAlpha2(selectPaint.getAlpha());
            keyframe.drawItems(canvas);
        }
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        if (part instanceof TextWrapper) {
            // Only text wrappers carry text; for other parts the previously read text, null at
            // first, is kept. Carriage returns and line feeds are stripped so the text draws on
            // one line.
            TextMaterial material = (TextMaterial) ((TextWrapper) part).getMainMaterial();
            text = "" + material.getText().toString();
            text = text.replaceAll("[\r\n]", "");
        }


        int state = canvas.save();

        // Alpha is set on every draw, so clearing the hide flag restores the stored alpha at the
        // next draw.
        if (isHideIcon) {
            //透明图标和文字
            textIcon.setAlpha(100);
            textPaint.setAlpha(100);
        } else {
            //显示所有
            textIcon.setAlpha(this.alpha);
            textPaint.setAlpha(this.alpha);
        }

        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);

        float leftX = drawPartRect.left + DensityUtil.dp(context, 7) + iconLeftMargin;
        // The icon is a fixed 20dp square, centred vertically in the track and clipped to the
        // visible part.
        float centerY = drawPartRect.top + (location.height() - iconHeight) / 2f;

        iconRect.set((int) leftX, (int) centerY, (int) leftX + iconWidth, (int) centerY + iconHeight);
        textIcon.setBounds(iconRect);
        textIcon.draw(canvas);


        if (text != null) {
            Rect r = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), r);

            // Subtracting r.left cancels the text's left bearing so the glyphs start at the
            // intended x.
            leftX = drawPartRect.left - r.left + DensityUtil.dp(context, 24) + iconLeftMargin;
            // r.top is negative above the baseline, so subtracting it turns the centred box top
            // into a baseline. With a 90px track and bounds top -24 and bottom 6, the box height
            // is 30, its top sits 30px down and the baseline 54px down, plus 2dp.
            centerY = drawPartRect.top + (location.height() - r.height()) / 2f - r.top + DensityUtil.dp(context, 2);

            canvas.drawText(text, leftX + 15f, centerY, textPaint);
        }
        canvas.restoreToCount(state);
    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);

        if (keyframe == null) {
            keyframe = new KeyframeTimelineView(this);
            addTrackWidget(keyframe);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        textIcon.setAlpha(alpha);
        // Stored so drawWidgets can return to this alpha after the icon was dimmed.
        this.alpha = alpha;
    }

    public void setHideIcon(boolean hide) {
        // Takes effect at the next draw; nothing is invalidated here.
        isHideIcon = hide;
    }
}
