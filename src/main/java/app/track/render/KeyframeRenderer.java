/*
 * Draws a marker icon for each child keyframe of the part's keyframe layer and highlights the one
 * chosen by findKeyframe. refresh, called through updateBounds, rebuilds the item list from the
 * layer, places each item from its timestamp and the current renderer bounds, and sets the layer's
 * search range to half an icon in time. draw then paints the visible items with the normal bitmap
 * and the selected one last with the pressed bitmap. Both bitmaps use the shared paint, which
 * starts fully transparent, so nothing shows until setAlpha2 is called.
 */
package app.track.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mask.PlaySpeedDecor;
import util.DensityUtil;
import app.sync.KeyframeUtil;
import app.sync.SyncAction;
import bitmap.AssetBitmapUtil;

/**
 * 关键帧渲染器
 * 负责绘制轨道上的关键帧标记图标，并标出选中的关键帧。
 */
public class KeyframeRenderer extends TrackRenderer {
    protected float itemWidth;
    /**
     * Starts in dp and is turned into pixels in the constructor; later code reads it as pixels.
     */
    protected float keyframeSize = 15;
    /**
     * Field initializers run in textual order, so context must come before the two bitmap decodes
     * below that read its resources.
     */
    protected Context context = TrackStyle.context;
    KeyframeLayerMaterial layerMaterial;
    private Bitmap normalBitmap = AssetBitmapUtil.decodeResource(context.getResources(), R.mipmap.img_part_keyframe);
    private Bitmap pressedBitmap = AssetBitmapUtil.decodeResource(context.getResources(), R.mipmap.img_part_keyframe_pressed);
    /**
     * Copy-on-write, so draw and findKeyframe walk a snapshot and do not fail while refresh clears
     * and refills the list.
     */
    private List items;
    private MaterialPart part;
    private KeyframeItem selected;

    private Paint paint;

    public KeyframeRenderer(BaseTrack track) {
        super(track);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Alpha 0 keeps every icon invisible until setAlpha2 supplies a real value.
        paint.setAlpha(0);
        items = new CopyOnWriteArrayList<>();
        this.part = track.getPart();
        keyframeSize = DensityUtil.dp2px(context, keyframeSize);
        // Passed as the item height, so each icon is 1.386 times as tall as it is wide.
        itemWidth = keyframeSize * 1.386f;
    }

    /**
     * 刷新关键帧项列表，
     * 从当前 Part 中获取关键帧图层材质，并创建对应的关键帧项
     * 同时设置关键帧查找范围
     */
    @Override
    protected void refresh() {
        // Cleared first so a part with no keyframe layer ends with no items, while the previous
        // selection object is kept.
        items.clear();
        //获取关键帧
        layerMaterial = KeyframeUtil.getKeyframeLayer(part);
        //构造item
        if (layerMaterial != null) {
            for (int i = 0; i < layerMaterial.getChildSize(); i++) {
                KeyframeMaterial keyframe = layerMaterial.getChild(i);
                KeyframeItem item = new KeyframeItem(keyframe, keyframeSize, itemWidth);
                // Child position within the layer; selection in draw is matched by the keyframe object.
                item.index = i;
                items.add(item);
            }
            // 查找范围为关键帧尺寸一半所对应的时长
            long range = pixToTime(keyframeSize / 2);
            layerMaterial.setFindKeyframeRange(range);
        }
    }

    @Override
    public void setAlpha2(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 绘制所有可见关键帧
     * 仅绘制在可视范围（leftValue ~ rightValue）内的关键帧，
     * 选中的关键帧在最上层绘制以保证可见性
     *
     * @param canvas 目标画布
     */
    public void draw(Canvas canvas) {
        // Remembers the selected item so it is painted after the loop and lands above any
        // overlapping neighbours.
        KeyframeItem drawIndex = null;
        for (Object obj : items) {
            KeyframeItem item = (KeyframeItem) obj;
            float x = item.bounds.centerX();
            // Strict comparisons, so an icon whose centre lies exactly on either edge value is
            // skipped, and a selected keyframe outside the range gets no pressed icon.
            if (track.getLeftValue() < x && x < track.getRightValue()) {
                item.drawNormal(canvas);
                if (selected != null && selected.keyframe == item.keyframe) {
                    drawIndex = item;
                }
            }
        }
        if (drawIndex != null) {
            drawIndex.drawPressed(canvas);
        }
    }

    public void drawHandles(Canvas canvas) {
        draw(canvas);
    }

    public void updateLocation(RectF bounds) {
        updateBounds(bounds);
    }

    /**
     * 像素值转换为媒体时间
     *
     * @param pixConvert 像素偏移量
     * @return 对应的媒体时间
     */
    protected long pixToTime(double pixConvert) {
        // A track converter takes priority; otherwise pixels divide by pixels-per-second and scale
        // by 1000, the inverse of timeToPix.
        if (track.getTimePixConvert() != null) return track.getTimePixConvert().pix2time(pixConvert);
        return (long) ((pixConvert / track.getPxTimeScale()) * 1000);
    }

    /**
     * 媒体时间转换为像素偏移量
     *
     * @param time 媒体时间
     * @return 对应的像素偏移值
     */
    protected double timeToPix(double time) {
        if (track.getTimePixConvert() != null) return track.getTimePixConvert().time2pix(time);
        return (time / 1000) * track.getPxTimeScale();
    }

    /**
     * 根据指定时间查找关键帧材质
     *
     * @param time 查找的媒体时间
     * @return 匹配的关键帧材质，未找到返回 null
     */
    public KeyframeMaterial findKeyframe(long time) {
        KeyframeMaterial res = null;
        KeyframeItem keyframeItem = null;
        if (layerMaterial != null) {
            res = layerMaterial.getKeyframe(time);
            //判断选中的元素
            for (Object obj : items) {
                KeyframeItem item = (KeyframeItem) obj;
                if (item.keyframe == res) {
                    keyframeItem = item;
                    break;
                }
            }
        }
        this.selected = keyframeItem;
        if (keyframeItem != null) {
            return keyframeItem.keyframe;
        }
        return null;
    }

    /**
     * 单个关键帧项
     * 管理单个关键帧的渲染边界、绘制以及时间计算
     */
    private class KeyframeItem {

        protected KeyframeMaterial keyframe;
        protected RectF bounds;
        protected RectF handleBounds;
        protected float pixelX;
        protected int index;
        protected Paint alphaPaint;
        private float handleSize;

        private float width, height;

        /**
         * 构造关键帧项
         *
         * @param keyframe 关联的关键帧材质
         * @param width    关键帧图标宽度（像素）
         * @param height   关键帧图标高度（像素）
         */
        public KeyframeItem(KeyframeMaterial keyframe, float width, float height) {
            this.keyframe = keyframe;
            this.width = width;
            this.height = height;
            initPaint();
            layout();
        }

        /**
         * 绘制正常状态的关键帧图标
         *
         * @param canvas 目标画布
         */
        public void drawNormal(Canvas canvas) {
            // Draws with the renderer's shared paint, so setAlpha2 governs the icon's opacity.
            canvas.drawBitmap(normalBitmap, new Rect(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight()), bounds, paint);
        }

        /**
         * 获取关键帧时间，变速片段会换算回原始时间
         *
         * @param keyframe 关键帧材质
         * @return 关键帧时间
         */
        public long getKeyTime(KeyframeMaterial keyframe) {
            // A null keyframe is placed at time 0.
            if (keyframe == null) {
                return 0;
            }
            long keyTimestamp = keyframe.getKeyTimestamp();
            // Parts with a PlaySpeedDecor map the stored timestamp back through unscaleTime before
            // it is placed on the timeline.
            PlaySpeedDecor decor = new SyncAction<>(PlaySpeedDecor.class, part).find();
            if (decor != null) {
                keyTimestamp = decor.unscaleTime(keyTimestamp);
            }
            return keyTimestamp;
        }

        public void initPaint() {
            alphaPaint = new Paint();
            alphaPaint.setAlpha(180);
        }

        /**
         * 绘制选中状态的关键帧图标
         *
         * @param canvas 目标画布
         */
        public void drawPressed(Canvas canvas) {
            canvas.drawBitmap(pressedBitmap, new Rect(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight()), bounds, paint);
        }

        /**
         * 根据关键帧时间计算像素位置，
         * 并布局图标的绘制边界和手柄区域边界
         */
        public void layout() {
            // Lowers the icon and handle by 0.6 dp below the exact vertical centre.
            float yOffset = DensityUtil.dp2px(context, 0.6f);
            long keyTime = getKeyTime(keyframe);
            // x is the timeline pixel from timeToPix alone; only the vertical placement uses the
            // renderer bounds.
            pixelX = (float) timeToPix(keyTime);

            // Read at construction, so the renderer bounds must already hold the new area;
            // updateBounds sets them before it calls refresh.
            RectF timelineBounds = KeyframeRenderer.this.bounds;
            float midY = (timelineBounds.top + timelineBounds.height() / 2);
            handleSize = DensityUtil.dp2px(context, 8);
            bounds = new RectF(pixelX - width / 2, midY - height / 2 + yOffset, pixelX + width / 2, midY + height / 2 + yOffset);
            handleBounds = new RectF(pixelX - handleSize / 2, midY - handleSize / 2 + yOffset, pixelX + handleSize / 2, midY + handleSize / 2 + yOffset);
        }
    }

}
