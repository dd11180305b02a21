/*
 * Shows the animation materials attached to one owner track as a row of small material tracks
 * inside a rounded panel just below that owner. updateTracks syncs the row with the owner's part:
 * it keeps tracks whose part is still an AnimateMaterial child, creates tracks for new ones and
 * rescales them all. draw places the panel from the owner's edges, puts a label to its left, then
 * draws the tracks with the selected one last. alpha and visible are plain fields set from outside
 * and only read during draw.
 */
package biz.renvania.materialtracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.MaterialTrack;
import biz.renvania.materialtracks.tracks.TouchTrack;
import util.DensityUtil;
import common.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimTrackGroup {
    /**
     * 背景
     */
    private Paint backgroundPaint;
    private float cornerRadius;
    private RectF bounds;

    /**
     * Drawn after every other track so it overlaps its neighbours; clear deselects it and resets
     * it to null.
     */
    private MaterialTrack selectedTrack;
    /**
     * Raw list of MaterialTrack, one per AnimateMaterial child of the owner's part; existing
     * tracks keep their position and new ones are appended.
     */
    private List tracks;

    private BaseTrack ownerTrack;

    /**
     * Panel height (32dp); each track is centred vertically inside it.
     */
    private float trackAreaHeight;
    /**
     * Vertical space between the owner's bottom edge and the panel's top edge.
     */
    private float gap;
    /**
     * Last scale passed to updateTracks, kept so clear can resync with the same value.
     */
    private float pxTimeScale;
    private BaseTrack.TimeConverter timeConvert;
    private BaseTrack.AnimRepeater animRepeater;

    private Paint labelPaint;
    /**
     * 标题
     */
    private String label;
    private Paint fillPaint;
    private boolean visible;

    public AnimTrackGroup(BaseTrack.AnimRepeater animRepeater, BaseTrack.TimeConverter timeConvert) {
        this.animRepeater = animRepeater;
        this.timeConvert = timeConvert;
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#393939"));
        bounds = new RectF();
        cornerRadius = DensityUtil.dpToPx(AppContextHolder.context, 8);

        trackAreaHeight = DensityUtil.dpToPx(AppContextHolder.context, 32);
        gap = DensityUtil.dpToPx(AppContextHolder.context, 8);

        tracks = new ArrayList();

        labelPaint = new Paint();
        labelPaint.setTypeface(TrackStyle.boldTypeface);
        labelPaint.setColor(Color.parseColor("#868687"));
        labelPaint.setTextSize(DensityUtil.toPixels(AppContextHolder.context, 9));
        label = AppContextHolder.context.getResources().getString(R.string.anim);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Besides deselecting, this re-runs updateTracks with the stored owner and scale, so the list
     * is resynced with the owner's part rather than emptied.
     */
    public void clear(){
        TouchTrack selectedTrack = this.selectedTrack;
        if (selectedTrack != null) {
            selectedTrack.setSelect(false);
        }
        this.selectedTrack = null;
        updateTracks(ownerTrack, pxTimeScale);
    }
    /**
     * The part, scale, repeater and converter are all set before update so that update computes
     * with them in place; the top animation handle is turned off for these tracks.
     */
    protected MaterialTrack createTrack(MaterialPart materialPart, float pxTimeScale) {
        MaterialTrack track = new MaterialTrack();
        track.setPxTimeScale(pxTimeScale);
        track.setPart(materialPart);
        track.setAnimRepeater(animRepeater);
        track.setTopAnimEnable(false);
        track.setTimePixConvert(timeConvert);
        track.update();
        return track;
    }

    public void draw(Canvas canvas) {
        if (!visible){
            return;
        }
        if (label != null) {
            float labelWidth = labelPaint.measureText(label);
            Rect labelBounds = new Rect();
            labelPaint.setAlpha(alpha);
            labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
            float labelX = bounds.left - labelWidth - DensityUtil.dpToPx(AppContextHolder.context, 7);
            // Baseline that centres the text in the panel height: textBounds.top is negative
            // (height above the baseline), so subtracting it moves down from the top of the text
            // box to its baseline. For example, an area of 96px and text 24px high with top -20
            // gives bounds.top + 36 + 20 + 1dp.
            float labelY = bounds.top + ((trackAreaHeight - labelBounds.height()) / 2) -
                    labelBounds.top + DensityUtil.dpToPx(AppContextHolder.context, 1);
            canvas.drawText(label, labelX, labelY, labelPaint);
        }

        // The panel spans the owner's horizontal extent and starts gap below its bottom; with no
        // owner, the previous bounds are reused.
        if (ownerTrack !=null){
            float left = ownerTrack.getLeftValue();
            float top = ownerTrack.getBottomValue() + gap;
            float right = ownerTrack.getRightValue();
            float bottom = top + trackAreaHeight;
            bounds.set(left, top, right, bottom);
        }

        backgroundPaint.setAlpha(alpha);

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        for (Iterator iterator = tracks.iterator(); iterator.hasNext(); ) {
            MaterialTrack track = (MaterialTrack) iterator.next();
            // 设置Y轴位置
            track.setTopMobile(bounds.top + (trackAreaHeight - track.getTrackHeight()) / 2);
            // The selected track is skipped here and drawn after the loop so it lands on top.
            if (track != selectedTrack) {
                track.draw(canvas);
            }
        }

        TouchTrack selectedTrack = this.selectedTrack;
        if (selectedTrack != null) {
            selectedTrack.draw(canvas);
        }
    }


    public List getTracks() {
        return tracks;
    }

    public MaterialTrack getSelectedTrack() {
        return selectedTrack;
    }

    public void setAlpha(int value) {
        alpha = value;
    }

    /**
     * 0–255 alpha applied to the label and background paints only; it is not passed to the tracks.
     */
    private int alpha;

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    /**
     * Does nothing while there is no owner, even if tracks remain; otherwise every track
     * recomputes its geometry at the new scale.
     */
    public void updateTimeScale(float pxTimeScale) {
        if (ownerTrack != null) {
            for (Iterator iterator = tracks.iterator(); iterator.hasNext(); ) {
                MaterialTrack track = (MaterialTrack) iterator.next();
                track.setPxTimeScale(pxTimeScale);
                track.update();
            }

        }
    }

    /**
     * Three passes: collect the owner's AnimateMaterial children, drop tracks whose part is no
     * longer among them, then create tracks for materials no track holds yet. A null owner or part
     * leaves the collected list empty, so every track is removed.
     */
    public void updateTracks(BaseTrack track, float pxTimeScale) {
        ownerTrack = track;
        this.pxTimeScale = pxTimeScale;
        List animateMaterials = new ArrayList<>();
        if (track != null) {
            MaterialPart part = track.getPart();
            if (part != null) {
                for (int i = 0; i < part.getMaterialSize(); i++) {
                    MaterialPart materialPart = part.getMaterial(i);
                    if (materialPart instanceof AnimateMaterial) {
                        animateMaterials.add((AnimateMaterial) materialPart);
                    }
                }
            }
        }

        for (Iterator iterator = tracks.iterator(); iterator.hasNext(); ) {
            MaterialTrack materialTrack = (MaterialTrack) iterator.next();
            // Uses List.contains, so this match goes by equals, while the check below compares by
            // identity.
            if (!animateMaterials.contains(materialTrack.getPart())) {
                iterator.remove();
            }
        }

        List newAnimationMaterials = new ArrayList();
        for (Iterator iterator = animateMaterials.iterator(); iterator.hasNext(); ) {
            AnimateMaterial animateMaterial = (AnimateMaterial) iterator.next();
            boolean contain = false;
            for (Iterator trackIterator = tracks.iterator(); trackIterator.hasNext(); ) {
                MaterialTrack materialTrack = (MaterialTrack) trackIterator.next();
                if (materialTrack.getPart() == animateMaterial) {
                    contain = true;
                    break;
                }
            }

            if (!contain) {
                newAnimationMaterials.add(animateMaterial);
            }
        }

        for (Iterator iterator = newAnimationMaterials.iterator(); iterator.hasNext(); ) {
            AnimateMaterial animateMaterial = (AnimateMaterial) iterator.next();
            MaterialTrack materialTrack = createTrack(animateMaterial, pxTimeScale);
            tracks.add(materialTrack);
        }
        // Rescales every track, including the ones just created with this same scale.
        updateTimeScale(pxTimeScale);
    }
}
