/*
 * Draws keyframe markers on a material's timeline track. refresh rebuilds one KeyframeItem per
 * child of the material's keyframe layer, placing each at its speed-adjusted time converted to
 * pixels, and gives the layer a search range of half a marker width in time. drawItems paints
 * every visible marker with the start bitmap, then repaints the one chosen by the last
 * findKeyframe call with the end bitmap. items and layerMaterial change only in refresh, so they
 * reflect the keyframes and pixel scale at its last call.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.ArrayList;
import java.util.List;

import app.mask.PlaySpeedDecor;
import app.sync.KeyframeUtil;
import app.sync.SyncAction;

import bitmap.AssetBitmapUtil;

import util.DensityUtil;

import app.track.render.TrackRenderer;

public class KeyframeTimelineView extends TrackRenderer {
    private Bitmap bitmapStart;
    private Bitmap bitmapEnd;
    /**
     * Shared by both bitmaps of every item; its alpha starts at 0, so no marker shows until
     * setAlpha2 is called.
     */
    private Paint bitmapPaint = new Paint();
    private List<KeyframeItem> items;

    protected float itemWidth;
    protected float itemSpacing = 20f;

    private MaterialPart material;
    KeyframeLayerMaterial layerMaterial;


    protected Context context;

    public KeyframeTimelineView(BaseTrack track) {
        super(track);
        this.context = TrackStyle.context;
        bitmapStart = AssetBitmapUtil.loadBitmap(context.getResources(), 2131689921);
        bitmapEnd = AssetBitmapUtil.loadBitmap(context.getResources(), 2131689922);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAlpha(0);
        items = new ArrayList<>();
        material = track.getPart();
        itemSpacing = DensityUtil.dpToPx(context, itemSpacing);
        // itemSpacing is now in pixels and is passed as both marker width and height, so each
        // marker's bounds are a 20dp square.
        itemWidth = itemSpacing;
    }

    /**
     * 刷新数据和状态
     */
    @Override
    protected void refresh() {
        // Cleared first so a missing keyframe layer leaves no markers rather than stale ones.
        items.clear();

        layerMaterial = KeyframeUtil.getKeyframeLayer(material);
        if (layerMaterial == null) {
            return;
        }

        for (int i = 0; i < layerMaterial.getChildSize(); i++) {
            KeyframeMaterial keyframe = layerMaterial.getChild(i);
            KeyframeItem item = new KeyframeItem(keyframe, itemSpacing, itemWidth);
            item.index = i;
            items.add(item);
        }

        // Half a marker width as time at the current scale, e.g. a 60px marker at a scale of 100
        // gives pxToTime(30) = 30 / 100 * 1000 = 300.
        long duration = pxToTime(itemSpacing / 2);
        layerMaterial.setFindKeyframeRange(duration);
    }


    /**
     * 设置透明度
     *
     * @param alpha 透明度 0-255
     */
    @Override
    public void setAlpha2(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    private KeyframeItem selectedItem;

    /**
     * 绘制多个item
     *
     * @param canvas: 需要绘制的画布
     */
    public void drawItems(Canvas canvas) {
        KeyframeItem selected = null;
        for (KeyframeItem item : items) {
            // A marker is drawn only when its centre lies strictly between the track's left and
            // right values; one centred exactly on an edge is skipped.
            if (track.getLeftValue() < item.bounds.centerX() && item.bounds.centerX() < track.getRightValue()) {
                item.drawStart(canvas);
                // Matched by index, not identity, because refresh replaces every item object; a
                // selection made before a refresh still matches the item at the same position.
                if (selectedItem != null && item.index == selectedItem.index) {
                    selected = item;
                }
            }
        }
        // Drawn after the loop so the selected marker lies over all others; a selected marker
        // outside the visible range is not drawn.
        if (selected != null) {
            selected.drawEnd(canvas);
        }
    }

    /**
     * Inverse of timeToPx: the scale is pixels per 1000 time units, so 150px at a scale of 100
     * gives 1500.
     */
    protected long pxToTime(double px) {
        return (long) (px / track.getPxTimeScale() * 1000);
    }

    protected double timeToPx(double time) {
        return time / 1000 * track.getPxTimeScale();
    }


    /**
     * Asks the layer for the keyframe at the timestamp and finds the item holding that same
     * object. The result also becomes the selection drawItems highlights; with no layer or no
     * matching item the selection is cleared and null returned.
     */
    public KeyframeMaterial findKeyframe(long timestamp) {
        KeyframeItem findItem = null;
        if (layerMaterial != null) {
            KeyframeMaterial findKeyframe = layerMaterial.getKeyframe(timestamp);
            for (KeyframeItem item : items) {
                if (item.keyframe == findKeyframe) {
                    findItem = item;
                    break;
                }
            }
        }
        selectedItem = findItem;
        return selectedItem != null ? selectedItem.keyframe : null;
    }


    private class KeyframeItem {
        /**
         * trackWidth and rowHeight are the marker width and height passed in by refresh, not the
         * track's size.
         */
        private float trackWidth, rowHeight, handleSize;
        protected KeyframeMaterial keyframe;
        protected RectF bounds, handleBounds;
        protected Paint itemPaint;
        protected float x;
        protected int index;

        public KeyframeItem(KeyframeMaterial keyframe, float trackWidth, float rowHeight) {
            this.keyframe = keyframe;
            this.trackWidth = trackWidth;
            this.rowHeight = rowHeight;
            initPaint();
            initBounds();
        }

        public void drawStart(Canvas canvas) {
            Rect rect = new Rect(0, 0, bitmapStart.getWidth(), bitmapStart.getHeight());
            canvas.drawBitmap(bitmapStart, rect, bounds, bitmapPaint);
        }

        public long getKeyTime(KeyframeMaterial keyframe) {
            long unscaledTime = keyframe.getKeyTimestamp();
            // For a material with a PlaySpeedDecor, the keyframe time goes through unscaleTime
            // before being placed on the track.
            PlaySpeedDecor playSpeedDecor = new SyncAction<>(PlaySpeedDecor.class, material).find();
            if (playSpeedDecor != null) {
                unscaledTime = playSpeedDecor.unscaleTime(unscaledTime);
            }
            return unscaledTime;
        }

        public void initPaint() {
            itemPaint = new Paint();
            itemPaint.setAlpha(180);
        }

        public void drawEnd(Canvas canvas) {
            Rect rect = new Rect(0, 0, bitmapEnd.getWidth(), bitmapEnd.getHeight());
            canvas.drawBitmap(bitmapEnd, rect, bounds, bitmapPaint);
        }


        public void initBounds() {
            float gap = DensityUtil.dpToPx(context, 0.6f);
            long keyTime = getKeyTime(keyframe);
            // Measured from time zero at the track's scale with no offset, e.g. 2000 at a scale of
            // 100 gives 200px.
            x = (float) timeToPx(keyTime);
            float center = track.getTopValue() + track.getTrackHeight() / 2.0f;
            handleSize = DensityUtil.dpToPx(context, 8);
            // Both rectangles are centred on x and on the track's vertical middle, shifted down by
            // the 0.6dp gap; handleBounds is an 8dp square.
            bounds = new RectF(x - trackWidth / 2, center - rowHeight / 2 + gap, x + trackWidth / 2, center + rowHeight / 2 + gap);
            handleBounds = new RectF(x - handleSize / 2, center - handleSize / 2 + gap, x + handleSize / 2, center + handleSize / 2 + gap);
        }

    }

}
