/*
 * A placeholder track with no drawing or geometry of its own. Nearly every call is forwarded to
 * the wrapped partStreamer, so layout, hit testing, selection, time edits and drawing all act on
 * that inner track. The constructor sets its level to -1. movePart adds a direction lock: once the
 * horizontal and vertical drag distances differ by more than 2dp, the drag locks to the larger
 * axis, and only that axis's delta is passed on. A horizontal move notifies the inner track's
 * post-thumb listener. A vertical move records the inner track's new top and calls the optional
 * MovePartListener.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;

import util.DensityUtil;

/**
 * 自定义占位轨道
 */
public class MyPlaceStreamer extends MyTouchStreamer {

    /**
     * 内部的实际轨道
     */
    protected MyTouchStreamer partStreamer;

    boolean isScrollFlag = false;//滚动标记

    /**
     * Direction set by the last movePart call that was decisive. It carries over between calls, so
     * near-diagonal deltas keep the previous direction, which starts as vertical (false).
     */
    boolean isHorizontalScroll = false;//是否横向滚动

    private float moveBorder;

    private MovePartListener movePartListener;

    /**
     * 构造函数
     *
     * @param partStreamer 实际的轨道
     */
    public MyPlaceStreamer(MyTouchStreamer partStreamer) {
        // Must be non-null, because nearly every override uses it without a check.
        this.partStreamer = partStreamer;
        level = -1;
    }


    /**
     * Left empty; draw hands the whole drawing job to the inner track, so the placeholder adds no
     * widgets of its own.
     */
    @Override
    protected void drawWidgets(Canvas canvas) {

    }

    /**
     * Does nothing, so any refresh must be done on the inner track.
     */
    @Override
    public void update() {

    }

    @Override
    public void changeEndTime(long deltaEndTime) {
        partStreamer.changeEndTime(deltaEndTime);
    }

    @Override
    public void changeStartTime(long deltaStartTime) {
        partStreamer.changeStartTime(deltaStartTime);
    }

    @Override
    public boolean contains(BaseTrack track) {
        return partStreamer.contains(track);
    }

    @Override
    public void draw(Canvas canvas) {
        partStreamer.draw(canvas);
    }

    @Override
    public float getBottomValue() {
        return partStreamer.getBottomValue();
    }

    @Override
    public float getLeftPadding() {
        return partStreamer.getLeftPadding();
    }

    @Override
    public float getLeftValue() {
        return partStreamer.getLeftValue();
    }

    @Override
    public MaterialPart getPart() {
        return partStreamer.getPart();
    }

    @Override
    public float getPxTimeScale() {
        return partStreamer.getPxTimeScale();
    }

    @Override
    public float getRightPadding() {
        return partStreamer.getRightPadding();
    }

    @Override
    public float getRightValue() {
        return partStreamer.getRightValue();
    }

    @Override
    public float getTopValue() {
        return partStreamer.getTopValue();
    }

    @Override
    public double getTrackWidth() {
        return partStreamer.getTrackWidth();
    }

    @Override
    public boolean isMove() {
        return partStreamer.isMove();
    }

    @Override
    public boolean isMoveVertical() {
        return partStreamer.isMoveVertical();
    }

    @Override
    public boolean isSelect() {
        return partStreamer.isSelect();
    }

    @Override
    public void movePart(float dX, float dY) {

        float absDx = Math.abs(dX);
        float absDy = Math.abs(dY);

        // Example, at a density where 2dp is 4px: dX=10 and dY=3 differ by 7, which is more than
        // 4, so the drag locks horizontal. dX=5 and dY=4 differ by only 1, so the previous
        // direction is kept.
        if (Math.abs(absDx - absDy) > DensityUtil.dp2px(context, 2.0F)) {
            this.isHorizontalScroll = absDx > absDy;
        }
        // 增加滑动角度判定，减少误差
        if (isHorizontalScroll) {

            partStreamer.movePart(dX, 0.0F);
            // The placeholder, not the inner track, is passed to the listener. The inner track's
            // postThumbListener is used without a check, so it must be set before any horizontal
            // drag.
            partStreamer.postThumbListener.onPostThumb(this);
        } else {
            partStreamer.movePart(0.0F, dY);
            // getTopValue reads the inner track's top after the vertical move, so lastAnimDrawTop
            // holds the new position.
            partStreamer.lastAnimDrawTop = getTopValue();

            if (movePartListener != null) {
                movePartListener.onMove();
            }
        }
    }

    @Override
    public synchronized void postBottomMobile(float deltaBM) {
        partStreamer.postBottomMobile(deltaBM);
    }

    @Override
    public synchronized void postLeftMobile(float deltaLM) {
        partStreamer.postLeftMobile(deltaLM);
    }

    @Override
    public void postLeftThumb(float deltaLT) {
        partStreamer.postLeftThumb(deltaLT);
    }

    @Override
    public synchronized void postLocationData(float deltaLeft, float deltaTop, float deltaRight, float deltabottom) {
        partStreamer.postLocationData(deltaLeft, deltaTop, deltaRight, deltabottom);
    }

    @Override
    public synchronized void postRightMobile(float deltaRM) {
        partStreamer.postRightMobile(deltaRM);
    }

    @Override
    public void postRightThumb(float deltaRT) {
        partStreamer.postRightThumb(deltaRT);
    }

    @Override
    public synchronized void postTopMobile(float deltaTM) {
        partStreamer.postTopMobile(deltaTM);
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return partStreamer.selectLeftThumb(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return partStreamer.selectRightThumb(x, y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        return partStreamer.selectTrackPart(x, y);
    }

    @Override
    public void setAlpha(int alpha) {
        // Unlike the other forwarding methods, this one checks partStreamer for null before
        // forwarding.
        if (partStreamer != null) {
            partStreamer.setAlpha(alpha);
        }
    }

    @Override
    public void setBottomMobile(float deltaBM) {
        partStreamer.setBottomMobile(deltaBM);
    }

    @Override
    public synchronized void setLocation(float left, float top) {
        partStreamer.setLocation(left, top);
    }

    @Override
    public void setMove(boolean isMove) {
        partStreamer.setMove(isMove);
    }

    public void setMoveBorder(float moveBorder) {
        this.moveBorder = moveBorder;
    }

    public void setMovePartListener(MovePartListener movePartListener) {
        this.movePartListener = movePartListener;
    }

    @Override
    public void setMoveVertical(boolean isMoveVertical) {
        partStreamer.setMoveVertical(isMoveVertical);
    }

    @Override
    public void setPart(MaterialPart part) {
        // Stores the part in the placeholder's own field as well as on the inner track. getPart
        // still reads it from the inner track.
        this.part = part;
        partStreamer.setPart(part);
    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        partStreamer.setPxTimeScale(pxTimeScale);
    }

    @Override
    public void setSelect(boolean isSelect) {
        partStreamer.setSelect(isSelect);
    }

    @Override
    public void setTopMobile(float lastAnimDrawTop) {
        // Unlike the other setters, this writes the inner track's lastAnimDrawTop field directly
        // instead of calling its setTopMobile.
        partStreamer.lastAnimDrawTop = lastAnimDrawTop;
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    public void setVisibleRange(float visibleWidth, float visibleHeight) {
        partStreamer.setVisibleRange(visibleWidth, visibleHeight);
    }

    @Override
    public float getTrackHeight() {
        return partStreamer.getTrackHeight();
    }

    @Override
    public boolean isSmall() {
        return partStreamer.isSmall();
    }

    @Override
    public void setSmall(boolean small) {
        partStreamer.setSmall(small);
    }

    /**
     * Gives callers the wrapped track so they can reach members specific to its type.
     */
    public MyTouchStreamer getPartStreamer() {
        return partStreamer;
    }

    /**
     * 滚动移动监听器
     */
    public interface MovePartListener {
        /**
         * Called after each vertically locked move in movePart, only if a listener is set.
         */
        void onMove();
    }

    @Override
    public boolean isVisible() {
        return partStreamer.isVisible();
    }
}
