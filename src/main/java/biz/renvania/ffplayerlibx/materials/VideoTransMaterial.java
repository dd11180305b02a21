/*
 * Models a transition that attaches to another material as an observer and keeps itself anchored
 * to that material's end. Whenever the observed material reports a timing change, the transition
 * recomputes the longest span it can take without crowding the neighbouring clips and their
 * transitions, then moves its start and end to fit. During playback it feeds the offset from its
 * start time through an accelerate-decelerate animator, giving an eased integer progress from 0 up
 * to its duration. The filter type and the min and max duration limits are carried through cloning
 * and mementos.
 */
package biz.renvania.ffplayerlibx.materials;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoTransMaterialMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 转场的素材
 */
public class VideoTransMaterial extends MaterialPart implements MaterialObserver {
    /**
     * 转场的滤镜类型
     */
    protected GPUFilterType filterType = GPUFilterType.NOFILTER;

    /**
     * Eased animator whose range and length both equal the transition duration; it is built lazily
     * and rebuilt whenever the duration changes.
     */
    private ValueAnimator animator;

    /**
     * Last eased value from onUpdatePlayTime, in the same units as the duration; it stays 0 until
     * the first play-time update.
     */
    private long progress;

    /**
     * 转场最小能用多长
     */
    private long minDuration;
    /**
     * 转场最大能用多长
     */
    private long maxDuration;


    /**
     * 构造方法
     *
     * @param filterType 转场的滤镜类型
     */
    public VideoTransMaterial(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * 当前动画持续时长
     */
    private long currentDuration() {
        // The rightTrans branch of calcTransitionDuration calls this method on the next clip's
        // transition, so this is that neighbour's current span.
        long tran = getDuration();
        return tran;
    }

    /**
     * 计算转场时长
     *
     * @param child 转场所依附的素材
     * @return 转场时长
     */
    private long calcTransitionDuration(MaterialPart child) {
        // Returns 1 when the observed clip or this transition is detached from a parent, because
        // neighbours cannot be looked up without one.
        MaterialPart parent = child.getParent();
        MaterialPart superParent = this.getParent();
        if (parent == null || superParent == null) {
            return 1;
        }
        long mDuration;

        int index = parent.getIndexOfChild(child);
        //  拿到左右材质
        MaterialPart leftPart = parent.getChild(index - 1);
        MaterialPart rightPart = parent.getChild(index + 1);
        //  拿到左右转场
        VideoTransMaterial leftTrans = null;
        VideoTransMaterial rightTrans = null;

        if (leftPart != null) {
            for (int i = 0; i < leftPart.getObserverCount(); i++) {
                MaterialObserver observer = leftPart.getObserver(i);
                if (observer instanceof VideoTransMaterial) {
                    leftTrans = ((VideoTransMaterial) observer);
                    break;
                }
            }
        }
        if (rightPart != null) {
            for (int i = 0; i < rightPart.getObserverCount(); i++) {
                MaterialObserver observer = rightPart.getObserver(i);
                if (observer instanceof VideoTransMaterial) {
                    rightTrans = ((VideoTransMaterial) observer);
                    break;
                }
            }
        }
        //    计算两边最大允许裁剪时长
        mDuration = child.getDuration();
        long leftDuration = rightPart != null ? rightPart.getDuration() : 0;
        long rightDuration = leftTrans != null ? leftTrans.getDuration() : 0;
        long leftCurrentDuration = rightTrans != null ? rightTrans.currentDuration() : 0;
        long leftTime = rightDuration == 0 ? (mDuration / 2) : mDuration - rightDuration;
        long rightTime = leftCurrentDuration == 0 ? (leftDuration / 2) : leftDuration - leftCurrentDuration;


        long transTime = Math.min(leftTime, rightTime);
        // This floor keeps the transition at least 1 long, even when a neighbour already uses up
        // the whole clip.
        if (transTime < 1L) {
            transTime = 1L;
        }
        return transTime;
    }

    @Override
    public VideoTransMaterial clone() {
        return (VideoTransMaterial) super.clone();
    }

    public long getProgress() {
        return progress;
    }

    @Override
    public VideoTransMaterial splitByTime(long time) {
        return (VideoTransMaterial) super.splitByTime(time);
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new VideoTransMaterial(filterType);
    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoTransMaterialMeo();
    }

    private boolean timingUpdating;

    /**
     * While the transition repositions itself in onMaterialUpdated, timing notifications are
     * swallowed, so its own start and end changes are not broadcast as new timing events.
     */
    @Override
    protected void notifyUpdateMaterialTiming() {
        if (!timingUpdating) {
            super.notifyUpdateMaterialTiming();
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onVideoTransMaterial(this);
    }

    @Override
    protected void onClone(MaterialPart materialPart) {
        super.onClone(materialPart);
        if (!(materialPart instanceof VideoTransMaterial)) {
            return;
        }
        VideoTransMaterial material = (VideoTransMaterial) materialPart;
        material.minDuration = this.minDuration;
        material.maxDuration = this.maxDuration;
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (!(meo instanceof VideoTransMaterialMeo)) {
            return;
        }
        ((VideoTransMaterialMeo) meo).setFilterType(filterType);
        ((VideoTransMaterialMeo) meo).setMinDuration(minDuration);
        ((VideoTransMaterialMeo) meo).setMaxDuration(maxDuration);
    }

    @Override
    public void onMaterialUpdated(MaterialPart item, MaterialChangeType type) {
        // Only timing changes matter here; other change types leave the transition where it is.
        if (type != MaterialChangeType.TIMING_CHANGE) {
            return;
        }
        long endTime = item.getEndTime();
        long duration = calcTransitionDuration(item);
        // Because the current duration caps the result, a timing change can only shorten the
        // transition and never lengthen it. With end 10000, current duration 1500 and an allowed
        // 2000, it moves to 8500 to 10000.
        duration = Math.min(getDuration(), duration);
        // The flag must be raised before both setters and cleared afterwards, so that neither
        // setter produces a timing notification.
        timingUpdating = true;
        setStartTime(endTime - duration);
        setEndTime(endTime);
        timingUpdating = false;
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof VideoTransMaterialMeo)) {
            return;
        }
        this.filterType = ((VideoTransMaterialMeo) meo).getFilterType();
        this.minDuration = ((VideoTransMaterialMeo) meo).getMinDuration();
        this.maxDuration = ((VideoTransMaterialMeo) meo).getMaxDuration();
    }

    @Override
    protected void onUpdatePlayTime(PlayTime time) {
        // Comparing the animator's duration with getDuration() catches any change made by
        // onMaterialUpdated, and the animator is then recreated with the new range.
        if (animator == null || animator.getDuration() != getDuration()) {
            animator = ValueAnimator.ofInt(0, (int) getDuration());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(getDuration());
        }
        // The offset is measured from this transition's own start, so progress is 0 at the start
        // time and reaches the duration at the end time.
        long timeOffset = time.getTimestamp() - getStartTime();
        animator.setCurrentPlayTime(timeOffset);
        int value = (int) animator.getAnimatedValue();
        progress = value;
    }

}
