/*
 * Draws a filter material as a timeline track with the filter's display name written in bold white
 * text inside the part's rectangle. setPart finds that name by comparing the material's filter
 * type with the GPU filter type of each resource in the shared extra-resource manager, and keeps
 * the first match. drawWidgets then draws the stored name, clipped to the part and faded by the
 * alpha last given to setAlpha.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.videoeditor.maker.picslide.R;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

/**
 * 滤镜轨道
 */

public class FilterTrack extends MyTouchStreamer {
    private Paint textPaint;
    private String name;
    /**
     * Holds its own copy of the alpha so the label fades with the track. Starts fully opaque at
     * 255.
     */
    private int alpha = 255;
    private RectF clipRect;

    public FilterTrack() {
        paint.setColor(Color.parseColor("#FFBA88"));
        trackHeight = context.getResources().getDimension(R.dimen.my_track_height);
        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dp2px(context, 10.0F));
        clipRect = new RectF();
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    protected void drawWidgets(Canvas canvas) {

        // Clipping to the part rectangle stops a long name from drawing past the part's edges.
        // restoreToCount removes the clip so later drawing is not cut off.
        int save = canvas.save();
        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);

        if (name != null) {
            Rect rect = new Rect();
            textPaint.getTextBounds(name, 0, name.length(), rect);

            // Subtracting rect.left and rect.top turns the text bounds, which are measured from
            // the baseline origin, into a drawing position. The text is inset 12dp plus
            // iconLeftMargin from the left edge, centred vertically in the part, then moved down
            // 2dp.
            float startX = drawPartRect.left - rect.left + DensityUtil.dp2px(context, 12.0F) + iconLeftMargin;
            float startY = drawPartRect.top + (drawPartRect.height() - rect.height()) / 2.0F - rect.top + DensityUtil.dp2px(context, 2.0F);

            textPaint.setAlpha(alpha);
            canvas.drawText(name, startX, startY, textPaint);
        }

        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);

        WBManager manager = TrackStyle.extraResManager;

        if (part instanceof FilterMaterial) {
            FilterMaterial filterMaterial = (FilterMaterial) part;

            // Every resource is cast to FilterRes, so the manager must hold only filter resources.
            // If no resource matches, or the part is not a FilterMaterial, name keeps its previous
            // value, which is null until a match is found.
            for (int i = 0; i < manager.getCount(); i++) {
                FilterRes filterRes = (FilterRes) manager.getRes(i);
                if (filterRes.getGpuFilterType() == filterMaterial.getFilterType()) {
                    name = filterRes.getName();
                    break;
                }
            }
        }
    }
}
