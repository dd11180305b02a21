/*
 * Hosts a row of music segment views inside a vertically centered RelativeLayout and coordinates
 * them. On each touch down it toggles the selection of the segment under the finger and clears all
 * others, before the event is passed on to the children. As the segments' drag listener it clamps
 * the selected segment against its neighbours, using the selectedIndex and childCount captured at
 * that touch down. It forwards a play event with the selected segment's thumb positions to an
 * OnAddChangeListener. Every child of the container must be a MusicTimeControllerView, because
 * each lookup casts without checking.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MusicPart;
import util.DensityUtil;

public class MusicTimeControllerTabStrip extends FrameLayout implements MusicTimeControllerView.OnDragTouchListener {

    private RelativeLayout container;

    private float totalWidth;

    private float contentHeight;

    /**
     * Starts as a dp count and is replaced by its pixel value in the constructor; indicatorSize
     * follows the same pattern.
     */
    private int spacing = 5;

    /**
     * Selection and neighbour lookups loop up to this count, refreshed from the container on touch down.
     */
    private int childCount = 0;
    private int indicatorSize = 18;
    private Drawable drawable;

    /**
     * Stays -1 until a touch lands on a segment; getChildAt(-1) returns null, so the listener
     * callbacks do nothing until then.
     */
    private int selectedIndex = -1;

    /**
     * Returned as-is by getPartList, so callers add and remove parts on this same list.
     */
    private List partList;

    private long videoTime;

    private OnAddChangeListener onAddChangeListener;

    public MusicTimeControllerTabStrip(@NonNull Context context) {
        this(context, null);
    }

    public MusicTimeControllerTabStrip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTimeControllerTabStrip(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        container = new RelativeLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);

        addView(container, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        spacing = DensityUtil.dip2px(context, spacing);
        indicatorSize = DensityUtil.dip2px(context, indicatorSize);

        // Only its intrinsic width is used, through getDrawableWidth.
        drawable = getResources().getDrawable(2131689716);

        partList = new ArrayList<MusicPart>();

    }

    public void setAddChangeListener(OnAddChangeListener onAddChangeListener) {
        this.onAddChangeListener = onAddChangeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        //检测选中的缩略图
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            childCount = container.getChildCount();
            if (childCount != 0) {
                boolean hit = false;
                int i = 0;
                // The loop does not stop at a hit, so when segments overlap under the finger the
                // last one in child order wins.
                for (; i < childCount; i++) {
                    MusicTimeControllerView mgs = (MusicTimeControllerView)container.getChildAt(i);
                    if (mgs.isTouchingView(event)) {
                        selectedIndex = i;
                        hit = true;
                    }
                }


                // On a miss selectedIndex keeps its previous value, but child is null, so no
                // selection changes.
                MusicTimeControllerView child = hit ? (MusicTimeControllerView) container.getChildAt(selectedIndex) : null;

                if (null != child) {

                    // Toggling means a second tap on the selected segment deselects it.
                    child.setSelected(!child.isSelected());

                    if (child.isSelected()) {
                        //必须取消所有其他缩略图的选择
                        for (i = 0; i < childCount; i++) {
                            MusicTimeControllerView mgs = (MusicTimeControllerView) container.getChildAt(i);

                            if (i != selectedIndex) {
                                mgs.setSelected(false);
                            }
                        }

                    }

                }


            }



        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public float getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(float mTotalWidth) {
        this.totalWidth = mTotalWidth;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public List<MusicPart> getPartList() {
        return partList;
    }

    public float getDrawableWidth() {
        return drawable.getIntrinsicWidth();
    }

    /**
     * As a segment's drag listener this runs on each of its draws. The percent argument is
     * ignored, and the selected segment is adjusted whichever child reported. Its right limit
     * becomes the neighbour's right thumb minus three thumb widths, e.g. 500 - 3 x 36 = 392. If
     * its right thumb has reached the neighbour's left thumb, that thumb is moved to meet it.
     */
    @Override
    public void onRightThumbMoved(float rightThumbPercent) {
        MusicTimeControllerView child = (MusicTimeControllerView) container.getChildAt(selectedIndex);
        if (null != child) {
            // childCount comes from the last touch down; for the last segment the limit is 0,
            // which the segment reads as its own width.
            if (selectedIndex != childCount - 1) {
                MusicTimeControllerView rightChild = (MusicTimeControllerView)container.getChildAt(selectedIndex + 1);
                child.setmRightPadding(rightChild.getmRightThumbX() - 3 * rightChild.getmThumbWidth());
                //左侧的手柄的位置应该为右侧的滑轮位置
                if (child.getmRightThumbX() >= rightChild.getmLeftThumbX()) {
                    rightChild.setmLeftThumbX(child.getmRightThumbX());
                }
            } else {
                //最后一个
                child.setmRightPadding(0);
            }
        }
    }

    /**
     * The selected segment's left thumb may not pass the right thumb of the segment before it; the
     * first segment is limited only by 0.
     */
    @Override
    public void onLeftThumbMoved(float leftThumbPercent) {
        MusicTimeControllerView child = (MusicTimeControllerView) container.getChildAt(selectedIndex);
        if (null != child) {
            if (selectedIndex != 0) {
                MusicTimeControllerView leftChild = (MusicTimeControllerView)container.getChildAt(selectedIndex - 1);
                child.setmLeftPadding(leftChild.getmRightThumbX());
            } else {
                //第一个
                child.setmLeftPadding(0);
            }
        }
    }

    @Override
    public void onTouch() {
    }

    /**
     * Runs when a segment reports a finger lift and sends that segment's thumb positions, in its
     * own pixels, when a listener is set.
     */
    @Override
    public void onPlay() {
        MusicTimeControllerView child = (MusicTimeControllerView) container.getChildAt(selectedIndex);
        if (null != child && null != onAddChangeListener) {
            onAddChangeListener.onPlay(child.getmLeftThumbX(), child.getmRightThumbX(), child.getAddMusicPart());
        }
    }

    public interface OnAddChangeListener {
        void onPlay(float leftThumbX, float rightThumbX, MusicPart part);
    }
}
