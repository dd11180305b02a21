/*
 * Wraps an existing TouchTrack and forwards most geometry, timing, selection, visibility and
 * thumb-drag calls to it, so the wrapper can stand in for that track while overriding a few
 * behaviours. The wrapper draws no widgets or select decoration of its own, and its update does
 * nothing. Its own logic is in movePart, which locks each drag step to one axis. After a vertical
 * step it records the target's top as targetTop and notifies an optional MoveListener. setPart
 * stores the part on both the wrapper and the target.
 */
package biz.renvania.materialtracks.tracks;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import util.DensityUtil;

/**
 * 在复杂情况下，需要代理一条已有的轨道，覆盖其某些方法，这个类就发挥其作用
 */

public class DelegatingTrack extends TouchTrack {

    /**
     * The wrapped track that all forwarding methods read from or write to. Only setAlpha checks it
     * for null, so every other method needs it set.
     */
    protected TouchTrack target;

    boolean lockFlag = false;
    //横向移动
    boolean horizontalMove = false;
    private float moveBorder;
    /**
     * Optional callback fired after each vertical movePart step. When null, no notification is
     * sent.
     */
    private MoveListener moveListener;

    public DelegatingTrack(TouchTrack target) {
        this.target = target;
        this.level = -1;
    }

    @Override
    public void changeEndTime(long time) {
        target.changeEndTime(time);
    }

    @Override
    public void changeStartTime(long time) {
        target.changeStartTime(time);
    }

    @Override
    public boolean contains(BaseTrack o) {
        return target.contains(o);
    }

    @Override
    public void draw(Canvas canvas) {
        target.draw(canvas);
    }

    /**
     * Forwarded draw() goes to target.draw, so the wrapper adds no widgets on top of it.
     */
    @Override
    protected void drawWidgets(Canvas canvas) {
        //do nothing
    }


    @Override
    public float getBottomValue() {
        return target.getBottomValue();
    }

    @Override
    public float getLeftPadding() {
        return target.getLeftPadding();
    }

    @Override
    public float getLeftValue() {
        return target.getLeftValue();
    }

    @Override
    public MaterialPart getPart() {
        return target.getPart();
    }

    @Override
    public float getPxTimeScale() {
        return target.getPxTimeScale();
    }

    @Override
    public float getRightPadding() {
        return target.getRightPadding();
    }

    @Override
    public float getRightValue() {
        return target.getRightValue();
    }

    @Override
    public float getTopValue() {
        return target.getTopValue();
    }

    @Override
    public float getTrackHeight() {
        return target.getTrackHeight();
    }

    @Override
    public double getTrackWidth() {
        return target.getTrackWidth();
    }

    public TouchTrack getTarget() {
        return target;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isMove() {
        return target.isMove();
    }

    @Override
    public boolean isMoveVertical() {
        return target.isMoveVertical();
    }

    @Override
    public boolean isSelect() {
        return target.isSelect();
    }

    @Override
    public boolean isSmall() {
        return target.isSmall();
    }

    @Override
    public boolean isVisible() {
        return target.isVisible();
    }

    /**
     * Picks an axis and moves the target along that axis only. For example, if 2dp is 4px, then
     * dx=10 and dy=3 differ by 7, which is more than 4, so the move is horizontal. With dx=5 and
     * dy=4 they differ by only 1, so the axis chosen on an earlier step is kept.
     */
    @Override
    public void movePart(float dx, float dy) {
        float actualDx = Math.abs(dx);
        float actualDy = Math.abs(dy);
        //误差2dp
        float epsilon = Math.abs(actualDx - actualDy);
        // Near-diagonal deltas keep the previous axis. Because horizontalMove starts false, an
        // ambiguous first step moves vertically.
        if (epsilon > DensityUtil.dp2px(context, 2)) {
            horizontalMove = actualDx > actualDy;
        }
        if (horizontalMove) {
            target.movePart(dx, 0);
        } else {
            target.movePart(0, dy);
            // getTopValue forwards to the target, so this copies the target's current top into its
            // own targetTop after the vertical step.
            target.targetTop = getTopValue();
            //移出动作完成，回调
            if (moveListener != null) {
                // Called on every vertical step, not once per drag.
                moveListener.onMove();
            }
        }
    }

    @Override
    public synchronized void postBottomMobile(float value) {
        target.postBottomMobile(value);
    }

    @Override
    public synchronized void postLeftMobile(float value) {
        target.postLeftMobile(value);
    }

    @Override
    public void postLeftThumb(float dx) {
        target.postLeftThumb(dx);
    }


    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        target.postLocationData(left, top, right, bottom);
    }

    @Override
    public synchronized void postRightMobile(float value) {
        target.postRightMobile(value);
    }

    @Override
    public void postRightThumb(float dx) {
        target.postRightThumb(dx);
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return target.selectLeftThumb(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return target.selectRightThumb(x, y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        return target.selectTrackPart(x, y);
    }

    @Override
    public void setAlpha(int alpha) {
        // The only forwarder that tolerates a null target.
        if (target != null) {
            target.setAlpha(alpha);
        }
    }

    @Override
    public synchronized void setLocation(float left, float top) {
        target.setLocation(left, top);
    }

    @Override
    public void setMove(boolean move) {
        target.setMove(move);
    }

    public void setMoveBorder(float moveBorder) {
        this.moveBorder = moveBorder;
    }

    @Override
    public void setMoveVertical(boolean moveVertical) {
        target.setMoveVertical(moveVertical);
    }

    @Override
    public void setPart(MaterialPart part) {
        // Stores the part on the wrapper too, so the wrapper's own part field matches the
        // target's.
        this.part = part;
        target.setPart(part);
    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        target.setPxTimeScale(pxTimeScale);
    }

    @Override
    public void setSelect(boolean isSelect) {
        target.setSelect(isSelect);
    }

    @Override
    public void setSmall(boolean small) {
        target.setSmall(small);
    }

    @Override
    public void setTopMobile(float top) {
        // Writes the target's targetTop field directly instead of calling the target's
        // setTopMobile, so any override of that method on the target is bypassed.
        target.targetTop = top;
    }

    @Override
    public void setVisibleRange(float startX, float endX) {
        target.setVisibleRange(startX, endX);
    }

    @Override
    public void update() {
        //do nothing
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        //do nothing

    }

    /**
     * Callback for the vertical steps taken in movePart.
     */
    public interface MoveListener {
        void onMove();
    }
}
