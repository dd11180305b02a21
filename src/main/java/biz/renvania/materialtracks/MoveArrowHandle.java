/*
 * Draws a vertical pair of arrow bitmaps centred on positionX: a down arrow at the upper height
 * and an up arrow at the lower height, both heights set by setArrowY. The bitmaps and the 9.8 ×
 * 5.8 dp draw size come from the shared TrackStyle.context, so TrackStyle.init must run before
 * construction. setAlpha applies to both arrows through one Paint.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import bitmap.AssetBitmapUtil;
import util.DensityUtil;

public class MoveArrowHandle {
    private Context context;
    private Bitmap downArrowBitmap;
    private Bitmap upArrowBitmap;
    private float arrowWidth;
    private float arrowHeight;
    private RectF arrowBounds;
    private Paint arrowPaint;
    private float arrowTopY;
    private float positionX;
    private float positionY;

    private float arrowBottomY;

    /**
     * Each bitmap is later scaled whole into a 9.8 × 5.8 dp box, whatever its own pixel size.
     */
    public MoveArrowHandle() {
        context = TrackStyle.context;
        downArrowBitmap = AssetBitmapUtil.decodeResource(context.getResources(), R.mipmap.img_move_arrow_d);
        upArrowBitmap = AssetBitmapUtil.decodeResource(context.getResources(), R.mipmap.img_move_arrow_u);
        arrowWidth = DensityUtil.dip2px(context, 9.8f);
        arrowHeight = DensityUtil.dip2px(context, 5.8f);
        arrowBounds = new RectF();
        arrowPaint = new Paint();
    }


    /**
     * arrowBounds is reused for both arrows, so each bitmap is drawn right after its bounds are
     * set. Example: positionX 100 with an arrowWidth of 20 px gives a box from x 90 to 110.
     */
    public void draw(Canvas canvas) {
        float left = positionX - arrowWidth / 2f;

        {
            arrowBounds.set(left, arrowTopY,
                    left + arrowWidth,
                    arrowTopY + arrowHeight
            );
            canvas.drawBitmap(downArrowBitmap, new Rect(0, 0, downArrowBitmap.getWidth(), downArrowBitmap.getHeight()), arrowBounds, arrowPaint);
        }

        {
            arrowBounds.set(left, arrowBottomY,
                    left + arrowWidth,
                    arrowBottomY + arrowHeight
            );
            canvas.drawBitmap(upArrowBitmap, new Rect(0, 0, upArrowBitmap.getWidth(), upArrowBitmap.getHeight()), arrowBounds, arrowPaint);
        }


    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    /**
     * Alpha is 0–255 and applies to both arrows, since they share arrowPaint.
     */
    public void setAlpha(int alpha) {
        arrowPaint.setAlpha(alpha);
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    /**
     * The upper arrow's top sits 5 dp above listHeight, and the lower arrow's top sits 57 dp below
     * that, which is 52 dp below listHeight. Until this runs, both tops are 0 and the arrows
     * overlap.
     */
    public void setArrowY(float listHeight) {
        this.arrowTopY = listHeight - DensityUtil.dip2px(context, 5.0f);
        this.arrowBottomY = this.arrowTopY + DensityUtil.dip2px(context, 57.0f);
    }
}
