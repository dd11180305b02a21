/*
 * Draws a timeline track for effect, filter and frame materials as an icon and a name label
 * clipped to the visible part. setPart finds the label by scanning the shared resource manager for
 * the entry matching the material, and sets level to 1 for the three handled kinds.
 * changeStartTime and changeEndTime set the part's times directly and keep its length at least
 * minTotalTime. updateDrawData and drawWidgets both place the icon 7dp plus iconLeftMargin inside
 * the left edge.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.materialtracks.TrackStyle;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

public class EffectTrack extends MyTouchStreamer {

    private Drawable icon;
    private Paint textPaint;
    private int alpha = 255;

    private Rect iconRect;
    private RectF clipRect;

    private String name;
    private int iconWidth;
    private int iconHeight;

    /**
     * Hides the inherited context; every use in this class reads TrackStyle.context.
     */
    private Context context = TrackStyle.context;

    @SuppressLint("UseCompatLoadingForDrawables")
    public EffectTrack() {
        paint.setColor(Color.parseColor("#466C70"));
        trackHeight = context.getResources().getDimension(2131165956);

        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dpToPx(context,10));

        iconRect = new Rect();
        clipRect = new RectF();

        icon = context.getResources().getDrawable(2131689907);
    }

    @Override
    public void changeEndTime(long time) {
        if(part==null){
            return;
        }
        long start = part.getStartTime();
        // Clamps the end so the part keeps at least minTotalTime; for example, start 3000, minimum
        // 500 and time 3200 give 3500.
        if (time - start < minTotalTime) {
            time = start + minTotalTime;
        }
        if (part != null) {
            part.setEndTime(time);
        }
    }


    @Override
    public void changeStartTime(long time) {
        if(part==null){
            return;
        }
        long end = part.getEndTime();
        // Clamps the start the same way from the end; for example, end 8000, minimum 500 and time
        // 7800 give 7500.
        if (end - time < minTotalTime) {
            time = end - minTotalTime;
        }
        if (part != null) {
            part.setStartTime(time);
        }
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int saveCount = canvas.save();

        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);

        if(icon!=null) {
            icon.setAlpha(alpha);
            float x = drawPartRect.left  + DensityUtil.dpToPx(context,7) + iconLeftMargin;
            float y = drawPartRect.top + (location.height() - iconHeight) / 2;
            iconRect.set((int) x, (int)y, (int) x + iconWidth, (int) y + iconHeight);
            icon.setBounds(iconRect);
            icon.draw(canvas);
        }

        if(name!=null){

            Rect textBounds = new Rect();
            textPaint.getTextBounds(name, 0, name.length(), textBounds);
            // The text starts 24dp plus iconLeftMargin past the left edge, then moves a further 15
            // pixels when drawn.
            float x = drawPartRect.left  - textBounds.left + DensityUtil.dpToPx(context,24) + iconLeftMargin;
            float y = drawPartRect.top + ( drawPartRect.height() - textBounds.height()) / 2 - textBounds.top + DensityUtil.dpToPx(context,2);

            textPaint.setAlpha(alpha);
            canvas.drawText(name ,x+15 , y , textPaint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    public void setAlpha(int value) {
        super.setAlpha(value);
        alpha = value;
    }


    @Override
    public void setPart(MaterialPart materialPart) {
        super.setPart(materialPart);

        WBManager resManager = TrackStyle.materialResManager;

        // The icon size is set on each setPart call, before drawing or updateDrawData uses it.
        iconWidth = DensityUtil.dpToPx(context,20);
        iconHeight = DensityUtil.dpToPx(context,20);

        if (materialPart instanceof BlandWrapper && materialPart.getMediaPart() != null) {

            // level is set before the search, so it is 1 even when no resource matches.
            level = 1;

            String path = materialPart.getMediaPart().getMediaPath().getPath();
            // Takes the first OnlineRes whose local file path equals the media path, then returns;
            // with no match, name keeps its previous value.
            for (int i=0; i < resManager.getCount(); i++) {
                if (resManager.getRes(i) instanceof OnlineRes) {
                    OnlineRes effect = (OnlineRes) resManager.getRes(i);
                    if (path.equals(effect.getLocalFilePath())) {
                        name = effect.getTipsName();
                        return;
                    }
                }
            }
        } else if (materialPart instanceof FilterMaterial) {

            level = 1;

            FilterMaterial filterMaterial = (FilterMaterial) materialPart;
            for (int i=0; i < resManager.getCount(); i++) {
                if (resManager.getRes(i) instanceof FilterRes) {
                    FilterRes filterRes = (FilterRes) resManager.getRes(i);
                    // Filters are matched by filter type rather than by path.
                    if (filterRes.getGpuFilterType() == filterMaterial.getFilterType()) {
                        name = filterRes.getName();
                        return;
                    }
                }
            }

        } else if (materialPart instanceof CanvasFrameMaterial) {

            for (int i = 0; i < resManager.getCount(); i++) {
                WBRes wbRes = resManager.getRes(i);
                if (wbRes instanceof FrameRes) {
                    FrameRes frameRes = (FrameRes) resManager.getRes(i);
                    FramePart framePart = ((CanvasFrameMaterial) materialPart).getFramePart();
                    // A frame matches when its resource path contains the part's frame path; parts
                    // with a null frame path never match.
                    if (framePart.getPath() != null && frameRes.getFramePath().contains(framePart.getPath())) {
                        name = wbRes.getName();
                        break;
                    }
                }
            }

            // Set after the loop, so a frame part gets level 1 whether or not a name was found.
            level = 1;

        }
    }

    @Override
    protected void updateDrawData() {
        super.updateDrawData();
        // After the base class recomputes drawPartRect, the icon is re-centered vertically within
        // it.
        float x = drawPartRect.left  + DensityUtil.dpToPx(context,7) + iconLeftMargin;
        float y = drawPartRect.top + (drawPartRect.height() - iconHeight) / 2;
        iconRect.set((int) x, (int)y, (int) x + iconWidth, (int) y + iconHeight);
    }
}
