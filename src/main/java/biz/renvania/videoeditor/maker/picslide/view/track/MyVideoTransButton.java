/*
 * Draws a transition icon centered on the right edge of a track's clip and hit-tests taps on it.
 * draw searches the clip's sibling materials for a transition covering the clip's end. If one is
 * found, the icon shifts left by half the transition's width and the "yes" bitmap is used, and the
 * unselected state is recorded for isAddTransition. update must run before draw to set the size
 * and time scale. Buttons sort by their clip's end time.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.videoeditor.maker.picslide.R;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class MyVideoTransButton implements Comparable<MyVideoTransButton> {

    protected Context context;

    /**
     * Track whose clip carries this button; it supplies the position, the selection state and the
     * material part.
     */
    protected BaseTrack videoPartHolder;

    protected int alpha = 255;

    // 绘制区域
    protected RectF drawPartRect;
    // 触摸区域
    protected RectF touchRect;
    // 绘制笔刷
    protected Paint paint;

    protected int topPadding;
    protected int width;
    protected int height;

    protected boolean isSelected = false;

    protected Bitmap icon, iconTrans;
    protected Bitmap iconSelect, iconTransSelect;
    protected float pxTimeScale;
    protected boolean isAddTransition;


    public MyVideoTransButton(BaseTrack videoPartHolder) {
        this.videoPartHolder = videoPartHolder;

        this.context = TrackStyle.context;

        drawPartRect = new RectF();
        touchRect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);

        icon = AssetBitmapUtil.loadBitmap(context.getResources(), "trans/icon/edit_transition_no.png");
        iconTrans = AssetBitmapUtil.loadBitmap(context.getResources(), "trans/icon/edit_transition_yes.png");

        iconSelect = AssetBitmapUtil.loadBitmap(context.getResources(), "trans/icon/edit_transition_no.png");
        iconTransSelect = AssetBitmapUtil.loadBitmap(context.getResources(), "trans/icon/edit_transition_yes.png");

    }

    public void draw(Canvas canvas) {

        float left = videoPartHolder.getRightValue();

        boolean hasTrans = false;

        MaterialPart currentPart = videoPartHolder.getPart();

        isSelected = videoPartHolder.isSelectButton();

        MaterialPart parent = currentPart.getParent();

        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart materialPart = parent.getMaterial(i);
                if (materialPart instanceof VideoTransMaterial) {
                    long nextPartStartTime = materialPart.getStartTime();
                    long duration = materialPart.getDuration();

                    // A transition counts when it starts after this clip's start and contains the
                    // moment half its duration before the clip's end. For example, a clip ending
                    // at 10000 and a 1000 ms transition covering 9500 to 10500 match at 9500.
                    if (nextPartStartTime > currentPart.getStartTime()
                            && materialPart.contains(currentPart.getEndTime() - duration / 2)) {
                        hasTrans = true;
                        // Moves the icon's center to the middle of the transition.
                        left -= (float) time2pix(duration) / 2;

                        break;
                    }
                }
            }
        }

        // Centers the icon vertically on the track.
        float top = videoPartHolder.getTopValue() + videoPartHolder.getTrackHeight() / 2f - height / 2f;

        drawPartRect.set(left - width / 2f, top, left - width / 2f + width, top + height);

        Bitmap bitmap;
        if (hasTrans) {
            if (isSelected) {
                bitmap = iconTransSelect;
            } else {
                bitmap = iconTrans;
                // isAddTransition changes only in the unselected branches, so while the button is
                // selected it keeps its last value.
                isAddTransition = true;
            }
        } else {
            if (isSelected) {
                bitmap = iconSelect;
            } else {
                bitmap = icon;
                isAddTransition = false;
            }
        }
        // The source rectangle takes icon's size for every bitmap; the selected variants load the
        // same asset files.
        Rect toDrawRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        canvas.drawBitmap(bitmap, toDrawRect, drawPartRect, paint);


    }

    public BaseTrack getVideoPartHolder() {
        return videoPartHolder;
    }

    /**
     * 判断点击坐标是否在片段范围内
     */
    public boolean isClick(float xValue, float yValue) {
        // A fully transparent button never takes taps. A visible one accepts taps within 8dp
        // around the icon.
        if (paint.getAlpha() > 0) {
            RectF rectF = new RectF(drawPartRect);
            float sPadding = DensityUtil.dpToPx(context, 8);
            rectF.left -= sPadding;
            rectF.top -= sPadding;
            rectF.right += sPadding;
            rectF.bottom += sPadding;
            return rectF.contains((int) xValue, (int) yValue);
        }
        return false;
    }

    public boolean isAddTransition() {
        return isAddTransition;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        this.alpha = alpha;
    }

    protected double time2pix(double time) {
        // pxTimeScale is pixels per second: 500 ms at 120 gives 60 px.
        return (time / 1000.0f) * pxTimeScale;
    }

    public void update(float scale) {
        this.pxTimeScale = scale;
        this.height = (int) context.getResources().getDimension(R.dimen.track_video_trans_button_height);
        // The button is square, as wide as the height set by the dimension resource.
        this.width = Math.round(1f * height);

        this.topPadding = (int) context.getResources().getDimension(R.dimen.video_trans_button_top_padding);
    }


    @Override
    public int compareTo(MyVideoTransButton myVideoCoverButton) {
        // Orders buttons by their clip's end time; the long difference is cast to int.
        return (int) (videoPartHolder.getPart().getEndTime() - myVideoCoverButton.videoPartHolder.getPart().getEndTime());
    }

    public void setPxTimeScale(float scale) {
    }
}
