/*
 * Draws a text track: a coloured body, a 12dp edit icon and the material's text on one line, both
 * clipped to the body and shifted by visibleOffset. On every draw the text is read again from the
 * TextWrapper's main material with line breaks removed, so edits show up at the next redraw.
 * setAlpha stores the alpha used for the icon and text, and the highlighted flag forces both to
 * 100 instead. setPart attaches a KeyframeRenderer once.
 */
package biz.renvania.materialtracks.tracks;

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
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackStyle;
import app.track.render.KeyframeRenderer;
import util.DensityUtil;

/**
 * 文本轨道
 */

public class TextTrack2 extends TouchTrack {

    protected Paint textPaint;
    protected Context context3 = TrackStyle.context;
    protected Drawable iconDrawable;
    private RectF clipRect;
    private Rect iconBounds;
    private String text;
    private int iconWidth, iconHeight;
    /**
     * Last value from setAlpha. It is reapplied on each draw because the highlighted branch
     * overwrites the paint alphas.
     */
    private int alpha = 255;
    /**
     * When true, the icon and text draw at alpha 100 regardless of the stored alpha.
     */
    private boolean highlighted;

    public TextTrack2() {
        super();
        trackPaint.setColor(Color.parseColor("#C68E8E"));
        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(DensityUtil.dp2px(context3, 11));
        clipRect = new RectF();
        iconBounds = new Rect();
        iconDrawable = context3.getResources().getDrawable(R.mipmap.img_new_text_edittop);
        iconWidth = DensityUtil.dp2px(context3, 12);
        iconHeight = DensityUtil.dp2px(context3, 12);
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        //抬头
        if (part instanceof TextWrapper) {
            // A wrapper whose main material is not a TextMaterial would make this cast throw
            // ClassCastException.
            TextMaterial material = (TextMaterial) ((TextWrapper) part).getMainMaterial();
            CharSequence clip = material.getText();
            // With null text, the field keeps the text from the previous draw.
            if (clip != null) {
                text = "" + clip.toString();
                // Removes line breaks so the label stays on one line. For example, "Hi\r\nthere"
                // becomes "Hithere".
                text = text.replaceAll("[\r\n]", "");
            }
        }
        int layer = canvas.save();
        if (highlighted) {
            iconDrawable.setAlpha(100);
            textPaint.setAlpha(100);
        } else {
            iconDrawable.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }
        clipRect.set(bodyRect);

        canvas.clipRect(clipRect);
        //出左侧边界时绘制水平平移
        float leftStart = visibleOffset;
        leftStart += bodyRect.left + DensityUtil.dp2px(context3, 7);
        float topStart = bodyRect.top + (location.height() - iconHeight) / 2f;
        //icon
        iconBounds.set((int) leftStart, (int) topStart, (int) leftStart + iconWidth, (int) topStart + iconHeight);
        iconDrawable.setBounds(iconBounds);
        iconDrawable.draw(canvas);
        //绘制轨道上的文字
        if (text == null) {
            canvas.restoreToCount(layer);
            return;
        }
        Rect textRect = new Rect();
        //获取文字的边界范围
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        // Subtracting textRect.left lines the glyphs' visible left edge up 24dp into the body,
        // past the icon (7dp offset plus 12dp wide).
        leftStart = bodyRect.left - textRect.left + DensityUtil.dp2px(context3, 24);
        leftStart += visibleOffset;
        // textRect.top is negative above the baseline, so subtracting it turns a top position into
        // a baseline. For example, a bound 20px tall with top -16 in a 40px track gives
        // bodyRect.top + 10 + 16, and then 2dp is added.
        topStart = bodyRect.top + (location.height() - textRect.height()) / 2f - textRect.top;
        topStart += DensityUtil.dp2px(context3, 2);
        textPaint.setAlpha(highlighted ? 100 : alpha);
        canvas.drawText(text, leftStart, topStart, textPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (trackListener != null) {
            trackListener.setAlpha2(alphaPaint.getAlpha());
            trackListener.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        iconDrawable.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);
        // The keyframe renderer is created and added only once per track.
        if (trackListener == null) {
            trackListener = new KeyframeRenderer(this);
            addTrackWidget(trackListener);
        }
    }
}
