/*
 * Draws one music segment as a rounded bar spanning from a left to a right thumb, with small
 * notches on its top and bottom edges every tickInterval pixels. The music name is centered
 * between the thumbs and cut from its end when it does not fit. A touch down decides whether the
 * finger is on the bar body, a thumb or nowhere, and only a thumb drag consumes the gesture. Each
 * move clamps that thumb between leftPadding or the other thumb and rightPadding or the view
 * width. Every draw reports both thumb positions to the OnDragTouchListener as fractions of the
 * width, and a finger lift reports onPlay.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.alriro.ffplayerlib.core.MusicPart;
import util.DensityUtil;

public class MusicTimeControllerView extends View {

    private Paint barPaint;
    private Paint thumbPaint;
    private Paint tickPaint;
    private Paint textPaint;

    //当前view的初始height和width
    private float height;
    /**
     * Content size minus padding, set in onMeasure; width is also the right drag limit when
     * rightPadding is 0 and the divisor for the reported thumb fractions, so before the first
     * measure those fractions are not finite.
     */
    private float width;

    //用于记录左右的滑轮的位置
    private float leftThumbX;
    /**
     * Both in view pixels: leftThumbX is the outer edge of the left thumb and rightThumbX the
     * outer edge of the right thumb; barWidth is kept equal to their difference by drags and the
     * thumb setters.
     */
    private float rightThumbX;

    //记录bar的位置较大的中间位置
    private float barCenterY;

    //记录滑轮的中心位置
    private float thumbCenterY;

    //记录距离的左侧边距离
    private float leftPadding;

    //记录距离右侧边的距离
    private float rightPadding;

    /**
     * Fills the bar whether or not the segment is selected; only the thumb images change with
     * selection.
     */
    private int selectedColor = Color.parseColor("#ccffcd00");

    //记录滑轮的颜色
    private int thumbColor = Color.parseColor("#FFE052");

    //文字的颜色
    private int textColor = Color.WHITE;

    //当前的bar的长度
    private float barWidth;

    //每一个tick的间隔
    private float tickInterval;

    //用于记录底部的高度
    private float barHeight;

    //选中的在右边的图片背景
    private Drawable rightThumbSelectedDrawable;

    //选中的在左边的图片背景
    private Drawable leftThumbSelectedDrawable;

    //用于设置左右的手柄样式
    private Drawable leftThumbDrawable;
    private Drawable rightThumbDrawable;

    //文字本身
    private String musicName;

    //文字大小
    private float textSize;

    //字体
    private Typeface typeface;

    //滑轮的宽度
    private float thumbWidth;

    //bar的四角的弧度值
    private float cornerRadius;

    //bar上下两边的分割线
    private Path tickPathTop = new Path();
    /**
     * Reset and reused for every tick instead of allocating a path per tick.
     */
    private Path tickPathBottom = new Path();

    //触摸模式 无触摸 触摸整个bar 触摸左侧的滑轮 触摸右侧的滑轮
    private int touchMode = 0;
    /**
     * Set on touch down and read on each move to decide which thumb follows the finger.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_BAR = 1;
    private static final int TOUCH_LEFT_THUMB = 2;
    private static final int TOUCH_RIGHT_THUMB = 3;

    /**
     * Kept in this field; setSelected below does not call the superclass, so View's own selected
     * state is not changed.
     */
    private boolean selected;

    private OnDragTouchListener dragListener;

    private String path;


    public MusicTimeControllerView(@NonNull Context context) {
        this(context, null);
    }


    public MusicTimeControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTimeControllerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        barPaint.setColor(selectedColor);
        thumbPaint.setColor(thumbColor);
        textPaint.setColor(textColor);
        //设置分割线的颜色
        tickPaint.setColor(Color.parseColor("#363636"));

        //当前显示滑轮的长度
        barWidth = DensityUtil.getScreenWidth(context) / 5;

        //依据当前的barwidth初始化每一份ticks间隔

        tickInterval = barWidth;

        //底部的背景的高度
        barHeight = DensityUtil.dip2px(context, 50.0F);

        //字体
        typeface = Typeface.DEFAULT;

        //滑轮的宽度
        thumbWidth = DensityUtil.dip2px(context, 12.0F);

        //底部字体的大小
        textSize = DensityUtil.dip2px(context, 12.0F);


        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //bar的四角的弧度值
        cornerRadius = DensityUtil.dip2px(context, 2.0F);

        // The first pair is drawn normally and the second pair while the segment is selected.
        leftThumbDrawable = getResources().getDrawable(2131689729);
        rightThumbDrawable = getResources().getDrawable(2131689740);
        leftThumbSelectedDrawable = getResources().getDrawable(2131689730);
        rightThumbSelectedDrawable = getResources().getDrawable(2131689741);

        //默认的音乐片段显示
        musicName = "Music";

        //设置左右的手柄默认的位置
        leftThumbX = 0;
        // The bar starts one fifth of the screen width long, from the left edge.
        rightThumbX = leftThumbX + barWidth;



    }

    //设置选中状态
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidateView();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Invalidates view taking care of calling correct method for UI or background thread.
     */
    public void invalidateView() {
        // invalidate may only be called on the main thread, so other threads go through
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        // Bar and thumbs share this vertical center, half the content height.
        barCenterY = thumbCenterY = height / 2;
    }

    /**
     * Thumbs are drawn last so they cover the ends of the bar and the label; their draw steps also
     * fire the listener's thumb callbacks.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        //先绘制底部的bar背景
        drawBar(canvas);

        //先绘制文字标签
        drawLabel(canvas);

        //绘制左边的滑轮
        drawLeftThumb(canvas);

        //绘制右边的滑轮
        drawRightThumb(canvas);



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            // Returning false on a bar or empty touch down leaves the rest of that gesture to
            // other views, so moves and the lift arrive here only after a thumb was hit. The bar
            // test excludes the thumb areas, so checking it first does not hide them.
            case MotionEvent.ACTION_DOWN:
                //此处需要手动截获
                if (isTouchingBar(event)) {
                    touchMode = TOUCH_BAR;
                    intercept = false;
                    //通知外层容器
                    if (null != dragListener) {
                        dragListener.onTouch();
                    }

                } else if (isTouchingLeftThumb(event)) {
                    touchMode = TOUCH_LEFT_THUMB;
                    intercept = true;
                } else if (isTouchingRightThumb(event)) {
                    touchMode = TOUCH_RIGHT_THUMB;
                    intercept = true;
                } else {
                    touchMode = TOUCH_NONE;
                    intercept = false;
                }

                invalidateView();
                break;
            case MotionEvent.ACTION_MOVE:
                //移动的时候应该判断当前是移动左侧滑轮还是右侧滑轮
                if (touchMode == TOUCH_LEFT_THUMB) {

                    // The left thumb stays between leftPadding and two thumb widths before the
                    // right thumb; with the right thumb at 400 and thumbs 36 px wide, a drag to
                    // 350 stops at 328.
                    if (event.getX() <= leftPadding) {
                        leftThumbX = leftPadding;
                    } else if (event.getX() >= (rightThumbX - thumbWidth * 2)){
                        leftThumbX = rightThumbX - thumbWidth * 2;
                    } else {
                        leftThumbX = event.getX();
                    }

                } else if (touchMode == TOUCH_RIGHT_THUMB) {

                    // The right thumb keeps at least two thumb widths after the left thumb and
                    // stops at rightPadding, or at the view width when rightPadding is 0.
                    if (event.getX() <= leftThumbX + thumbWidth * 2) {
                        rightThumbX = leftThumbX + thumbWidth * 2;
                    } else if (event.getX() >= (rightPadding == 0 ? width : rightPadding)){
                        rightThumbX = rightPadding == 0 ? width : rightPadding;
                    } else {
                        rightThumbX = event.getX();
                    }

                }

                //用当前滑轮的位置计算bar的宽度
                barWidth = rightThumbX - leftThumbX;
                invalidateView();
                intercept = true;
                break;
            // onPlay fires on every lift this view receives, even when no thumb moved.
            case MotionEvent.ACTION_UP:

                if (null != dragListener) {
                    dragListener.onPlay();
                }

                invalidateView();
                break;
        }

        return intercept;
    }


    /**
     * The rounded rectangle covers the full span from left to right thumb, barHeight tall around
     * the shared center.
     */
    private void drawBar(Canvas canvas) {

        canvas.drawRoundRect(
                new RectF(
                        leftThumbX,
                        thumbCenterY- barHeight / 2,
                        rightThumbX,
                        barCenterY + barHeight / 2
                ),
                cornerRadius,
                cornerRadius,
                barPaint
        );

        //绘制bar的分割线
        drawTicks(canvas);
    }

    private void drawLeftThumb(Canvas canvas) {

        if (!selected) {

            leftThumbDrawable.setBounds((int) leftThumbX,
                    (int)(thumbCenterY-barHeight / 2),
                    (int) (leftThumbX + thumbWidth),
                    (int) (thumbCenterY + barHeight / 2));

            leftThumbDrawable.draw(canvas);
        } else {

            leftThumbSelectedDrawable.setBounds((int) leftThumbX,
                    (int)(thumbCenterY-barHeight / 2),
                    (int) (leftThumbX + thumbWidth),
                    (int) (thumbCenterY + barHeight / 2));

            leftThumbSelectedDrawable.draw(canvas);
        }



        // Reported on every draw, not only while dragging, as leftThumbX divided by width.
        if (null != dragListener) {
            dragListener.onLeftThumbMoved(leftThumbX / width);
        }


    }

    /**
     * The right thumb image sits inside the bar, ending at rightThumbX.
     */
    private void drawRightThumb(Canvas canvas) {

        if (!selected) {
            rightThumbDrawable.setBounds((int)(rightThumbX-thumbWidth),
                    (int)(barCenterY-barHeight / 2),
                    (int)(rightThumbX),
                    (int)(thumbCenterY + barHeight / 2));

            rightThumbDrawable.draw(canvas);

        } else {

            rightThumbSelectedDrawable.setBounds((int)(rightThumbX-thumbWidth),
                    (int)(barCenterY-barHeight / 2),
                    (int)(rightThumbX),
                    (int)(thumbCenterY + barHeight / 2));

            rightThumbSelectedDrawable.draw(canvas);
        }

        if (null != dragListener) {
            dragListener.onRightThumbMoved(rightThumbX / width);

        }

    }

    /**
     * Measures the whole name and drops characters from its end so it fits between the two thumbs.
     * The rest is centered horizontally between the thumbs, with the text box vertically centered
     * in the view.
     */
    private void drawLabel(Canvas canvas) {

        Rect textBounds = new Rect();

        textPaint.getTextBounds(musicName, 0, musicName.length(), textBounds);

        //最新的长度计算
        float remainWidth = barWidth - 2 * thumbWidth;
        // Characters to drop are the overflow divided by the average character width. A 120 px
        // name of 10 characters in 60 px of room drops floor(60 / 12) = 5. An empty name drops
        // nothing.
        int length = musicName.isEmpty() ? 0 : (int)Math.floor((textBounds.width() - remainWidth) / (textBounds.width() / musicName.length()));

        // The drop count is clamped to the range 0 to the name length; with -10 px of room, a
        // 10-character, 120 px name gives floor(130 / 12) = 10, so nothing is drawn.
        if (length > 0) {
            length = length >= musicName.length() ? musicName.length() : length;
        } else {
            length = 0;
        }

        canvas.drawText(musicName, 0, musicName.length() - length,
                (rightThumbX - leftThumbX) / 2 + leftThumbX,
                height / 2 + textBounds.height() / 2,
                textPaint);
    }

    /**
     * The tick count is floor(barWidth / tickInterval): a 300 px bar with a 120 px interval gets
     * ticks at leftThumbX + 120 and + 240. Each tick is a 4 dp wide, 2 dp deep triangle pointing
     * into the bar from its top and bottom edges. They are drawn in an offscreen layer that
     * restoreToCount composites back.
     */
    private void drawTicks(Canvas canvas) {
        //依据当前的barwidth计算当前ticks的份数
        float ticksCount = (float)Math.floor(barWidth / tickInterval);

        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        if (ticksCount != 0) {
            for (int i = 1; i <= ticksCount; i ++) {
                //绘制底部的ticks
                tickPathTop.reset();

                tickPathTop.moveTo(tickInterval * i - DensityUtil.dip2px(getContext(), 2.0F) + leftThumbX, height / 2 - barHeight / 2);
                tickPathTop.lineTo(tickInterval * i + leftThumbX, height / 2 - barHeight / 2 + DensityUtil.dip2px(getContext(), 2.0F));
                tickPathTop.lineTo(tickInterval * i + DensityUtil.dip2px(getContext(), 2.0F) + leftThumbX, height / 2 - barHeight / 2);
                tickPathTop.close();

                canvas.drawPath(tickPathTop, tickPaint);

                tickPathBottom.reset();

                tickPathBottom.moveTo(tickInterval * i - DensityUtil.dip2px(getContext(), 2.0F) + leftThumbX, height / 2 + barHeight / 2);
                tickPathBottom.lineTo(tickInterval * i  + leftThumbX, height / 2 + barHeight / 2 - DensityUtil.dip2px(getContext(), 2.0F));
                tickPathBottom.lineTo(tickInterval * i + DensityUtil.dip2px(getContext(), 2.0F) + leftThumbX, height / 2 + barHeight / 2);
                tickPathBottom.close();

                canvas.drawPath(tickPathBottom, tickPaint);

            }
        }

        canvas.restoreToCount(saveCount);

    }

    /**
     * Only the body between the two thumbs counts, so a touch on a thumb falls through to the
     * thumb tests.
     */
    private boolean isTouchingBar(MotionEvent event) {
        RectF barRect = new RectF(
                leftThumbX + thumbWidth,
                height / 2 - barHeight / 2,
                rightThumbX - thumbWidth,
                height / 2 + barHeight / 2
        );

        return barRect.contains(event.getX(), event.getY());
    }

    /**
     * Covers the whole segment, thumbs included; the tab strip uses it to pick which segment a
     * touch down selects.
     */
    public boolean isTouchingView(MotionEvent event) {
        RectF barRect = new RectF(
                leftThumbX,
                thumbCenterY - barHeight / 2,
                rightThumbX,
                barCenterY + barHeight / 2
        );

        return barRect.contains(event.getX(), event.getY());
    }

    private boolean isTouchingLeftThumb(MotionEvent event) {
        RectF leftThumbRect = new RectF(
                leftThumbX,
                thumbCenterY - barHeight /2,
                leftThumbX + thumbWidth,
               barCenterY + barHeight / 2
        );

        return leftThumbRect.contains(event.getX(), event.getY());
    }

    private boolean isTouchingRightThumb(MotionEvent event) {
        RectF rightThumbRect = new RectF(
                rightThumbX - thumbWidth,
                barCenterY - barHeight /2,
                rightThumbX ,
                barCenterY + barHeight / 2
        );

        return rightThumbRect.contains(event.getX(), event.getY());
    }

    /**
     * Changes only the tick spacing; the bar and thumbs keep their positions.
     */
    public void setMusicWidth(float musicWidth) {
        this.tickInterval = musicWidth;

        invalidateView();
    }

    public void setOnDragTouchListener(OnDragTouchListener dragListener) {
        this.dragListener = dragListener;
    }

    //设置音乐名称
    public void setMusicName(String musicName) {
        this.musicName = musicName;

        invalidateView();
    }


    /**
     * A value of 0 lets the right thumb be dragged to the view width.
     */
    public void setmRightPadding(float rightPadding) {
        this.rightPadding = rightPadding;

        invalidateView();
    }

    public void setmLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;

        invalidateView();
    }

    public float getmLeftPadding() {
        return leftPadding;
    }

    public float getmRightPadding() {
        return rightPadding;
    }

    public float getmLeftThumbX() {
        return leftThumbX;
    }

    /**
     * No clamping here; barWidth is recomputed so the label and ticks follow the new thumb.
     */
    public void setmLeftThumbX(float mLeftThumbX) {
        this.leftThumbX = mLeftThumbX;

        barWidth = rightThumbX - leftThumbX;

        invalidateView();
    }

    public float getmRightThumbX() {
        return rightThumbX;
    }

    public void setmRightThumbX(float mRightThumbX) {
        this.rightThumbX = mRightThumbX;

        barWidth = rightThumbX - leftThumbX;

        invalidateView();
    }

    public float getmThumbWidth() {
        return thumbWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Keeps the left thumb and moves the right thumb to leftThumbX + barWidth.
     */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;

        rightThumbX = leftThumbX + barWidth;

        invalidateView();
    }

    public float getmWidth() {
        return width;
    }

    public MusicPart getAddMusicPart() {
        return null;
    }

    public void setAddMusicPart(MusicPart part) {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    /**
     * onTouch comes on a bar touch down, onPlay on a finger lift, and the thumb callbacks on every
     * draw, with positions as fractions of the view width.
     */
    public interface OnDragTouchListener {
        void onTouch();

        void onPlay();

        void onLeftThumbMoved(float leftThumbPercent);
        void onRightThumbMoved(float rightThumbPercent);

    }

}
