/*
 * Plays a wrapped material at a changed speed. It keeps its own start and end on the output
 * timeline and maps times between that range and the content's range. The end is the content's
 * duration divided by speedMultiple, and any change to start or end is pushed back to the content
 * scaled by the same factor. During play, updatePlayTime and acceptAction swap the incoming
 * PlayTime for a TimeWarpPart that maps it into content time before passing it on. Audio children
 * get the speed directly and are reset to normal speed on release.
 */
package app.mask;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.TimeWarp;
import biz.renvania.ffplayerlibx.TimeWarpPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.PlaySpeedDecorMeo;

import java.util.List;

import media.AudioMediaPart;

/**
 * 播放速率变速器
 *
 */

public class PlaySpeedDecor extends MaterialDecorator {

    /**
     * Set to 1 on init and otherwise only through setSpeedMultiple2, which ignores zero, so the
     * divisions below never divide by zero.
     */
    private float speedMultiple; //速率

    /**
     * Range on the output timeline; it differs from the content's range whenever the speed is not
     * 1.
     */
    private long startTime;
    private long endTime;

    /**
     * These warps map through toSourceTime for updatePlayTime. Frame and audio times each have
     * their own warp, so setting one does not overwrite the other.
     */
    private TimeWarp playTime;
    private TimeWarp audioPlayTime;
    private TimeWarp frameVisitTime;
    private TimeWarp audioVisitTime;

    public PlaySpeedDecor() {
    }

    public PlaySpeedDecor(MaterialPart content) {
        super(content);
    }

    @Override
    protected void onIniMaterial() {
        speedMultiple = 1f;
        playTime = new TimeWarpPart(this::toSourceTime);
        audioPlayTime = new TimeWarpPart(this::toSourceTime);
        frameVisitTime = new TimeWarpPart(this::scaleToSpeed);
        audioVisitTime = new TimeWarpPart(this::scaleToSpeed);
    }

    @Override
    protected void onIniContent(MaterialPart content) {
        // The decorator starts where the content starts, and the speed is reapplied so the end
        // follows the new content's duration.
        startTime = content.getStartTime();
        setSpeedMultiple2(speedMultiple);
    }

    @Override
    public PlaySpeedDecor clone() {
        PlaySpeedDecor speedDecor = (PlaySpeedDecor) super.clone();
        return speedDecor;

    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new PlaySpeedDecor(content.clone());
    }

    @Override
    protected MaterialDecorMeo instanceCreateMemento() {
        return new PlaySpeedDecorMeo();
    }


    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlayTime time = visitor.getVisitTime();
        if (time == null) {
            return;
        }
        TimeWarp targetVisitTime;
        if (time.getType() == PlayTime.PlayTimeType.FRAME) {
            targetVisitTime = frameVisitTime;
        } else {
            targetVisitTime = audioVisitTime;
        }
        targetVisitTime.setPlayTime(time);
        long playTime = time.getTime();
        // A time of -1 or an infinite content is visited regardless of range, so the range check
        // applies only to finite, real times.
        if (content.isInfinite() || playTime == -1 || contains(playTime)) {
            animateTransmit.screening(this);
            // The content and the animations see the warped time, while this decorator's own
            // callback sees the original. The original is restored last so that callers keep their
            // time.
            visitor.setVisitTime(targetVisitTime);
            content.acceptAction(visitor);
            visitor.setVisitTime(time);
            onAcceptAction(visitor);
            visitor.setVisitTime(targetVisitTime);
            animateTransmit.acceptAction(visitor);
            visitor.setVisitTime(time);
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onPlaySpeedDecor(this);
    }

    @Override
    public void updatePlayTime(PlayTime playTime) {

        // Times outside the inclusive range are dropped, so the content is not updated while this
        // decorator is inactive.
        if (!contains(playTime.getTime())) {
            return;
        }
        TimeWarp sourcePlayTime;
        if (playTime.getType() == PlayTime.PlayTimeType.FRAME) {
            sourcePlayTime = this.playTime;
        } else {
            sourcePlayTime = audioPlayTime;
        }
        sourcePlayTime.setPlayTime(playTime);

        // The speed is pushed to every audio child on each audio update, so a speed change takes
        // effect on the next audio tick.
        if (playTime.getType() == PlayTime.PlayTimeType.AUDIO) {
            if (content.getMediaPart() != null) {
                List<MediaPart> listChild = content.getMediaPart().getMediaParts();
                for (MediaPart child : listChild) {
                    if (child instanceof AudioMediaPart) {
                        ((AudioMediaPart) child).setPlaySpeed(speedMultiple);
                    }
                }
            }
        }

        content.updatePlayTime(sourcePlayTime);
        onUpdatePlayTime(playTime);
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {

    }

    public void setSpeedMultiple2(float speedMultiple) {
        // Zero is ignored because of the division below. Without content, only the speed is
        // stored.
        if (speedMultiple == 0) {
            return;
        }
        this.speedMultiple = speedMultiple;
        if (content == null) {
            return;
        }

        // Example: start 1000, content duration 10000 and speed 2 give an end of 1000 + 5000 =
        // 6000. setEndTime then resizes the content through onSetEndTime.
        long duration = content.getDuration();
        long endTime = getStartTime() + Math.round(duration / speedMultiple);
        setEndTime(endTime);
    }

    /**
     * 速率时间到原始时间
     *
     * @param purposeTime 变速后的时间
     * @return 未变速之前的时间
     */
    public long scaleToSpeed(long purposeTime) {
        // Example: start 1000, speed 2 and time 2000 give 1000 + round(1000 * 2) = 3000.
        return getStartTime() + Math.round((purposeTime - getStartTime()) * speedMultiple);
    }

    /**
     * Unlike scaleToSpeed, this anchors on the content's start and truncates instead of rounding.
     * Example: start 1000, content start 1000, speed 1.5 and time 1333 give an offset of 499 and a
     * result of 1499. Without content, the time passes through unchanged.
     */
    public long toSourceTime(long purposeTime) {
        if (content == null) {
            return purposeTime;
        }
        long timeOffset = purposeTime - startTime;
        timeOffset = (long) (timeOffset * speedMultiple);
        return content.getStartTime() + timeOffset;
    }

    /**
     * This is the inverse of scaleToSpeed: start 1000, speed 2 and time 3000 give 1000 +
     * round(2000 / 2) = 2000.
     */
    public long unscaleTime(long purposeTime) {
        return getStartTime() + Math.round((purposeTime - getStartTime()) / speedMultiple);
    }


    @Override
    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean contains(long time) {
        if (isInfinite()) {
            return true;
        }
        return !(startTime > time || time > endTime);
    }

    @Override
    public void move(long offsetTime) {
        startTime += offsetTime;
        endTime += offsetTime;
        onMove(offsetTime);
    }

    @Override
    protected void onMove(long offsetTime) {
        // The content is moved by the gap between the two start times, not by offsetTime.
        content.move(getStartTime() - content.getStartTime());
    }

    @Override
    protected void onSetEndTime(long endTime) {
        if (content == null) {
            return;
        }
        // Example: a range of 1000 to 6000 at speed 2 gives a content length of 10000, so the
        // content ends at 1000 + 10000. The end is measured from this decorator's start.
        long duration = Math.round(getDuration() * speedMultiple);
        content.setEndTime(getStartTime() + duration);
    }

    @Override
    protected void onSetStartTime(long startTime) {
        if (content == null) {
            return;
        }
        // The content keeps its end, takes the scaled duration, and is then moved to this start.
        // Example: 2000 to 6000 at speed 2 gives 8000; a content end of 11000 gives a start of
        // 3000, followed by a move of -1000.
        long duration = Math.round(getDuration() * speedMultiple);
        content.setStartTime(content.getEndTime() - duration);
        content.move(getStartTime() - content.getStartTime());
    }

    @Override
    public void setEndTime(long endTime) {
        // The field is stored first because onSetEndTime reads it through getDuration.
        this.endTime = endTime;
        onSetEndTime(endTime);
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        onSetStartTime(startTime);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (!(meo instanceof PlaySpeedDecorMeo)) {
            return;
        }
        PlaySpeedDecorMeo speedMeo = (PlaySpeedDecorMeo) meo;
        speedMeo.setSpeedMultiple(speedMultiple);
        speedMeo.setStartTime(startTime);
        speedMeo.setEndTime(endTime);
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof PlaySpeedDecorMeo)) {
            return;
        }
        PlaySpeedDecorMeo speedMeo = (PlaySpeedDecorMeo) meo;
        // Start is restored before setSpeedMultiple2, which computes the end from it. When content
        // is present, the restored end is replaced by one derived from the content's duration.
        startTime = speedMeo.getStartTime();
        endTime = speedMeo.getEndTime();
        setSpeedMultiple2(speedMeo.getSpeedMultiple());
    }

    @Override
    protected void onClone(MaterialPart newMaterial) {
        super.onClone(newMaterial);
        if (!(newMaterial instanceof PlaySpeedDecor)) {
            return;
        }
        PlaySpeedDecor target = (PlaySpeedDecor) newMaterial;
        // Going through setSpeedMultiple2 also recomputes the clone's end from its own content.
        target.setSpeedMultiple2(speedMultiple);
    }

    @Override
    public PlaySpeedDecor splitByTime(long time) {
        if (!contains(time)) {
            return null;
        }
        // Example: a range of 1000 to 6000 at speed 2, split at 3000, cuts the content at 5000.
        // This decorator then ends at 3000, and the new one spans 3000 to 6000.
        long sourceTime = scaleToSpeed(time);
        MaterialPart cutContent = content.splitByTime(sourceTime);
        if (cutContent == null) {
            return null;
        }
        // 一个同样的材料
        PlaySpeedDecor retMaterial = new PlaySpeedDecor();
        // The old end is saved because setEndTime below overwrites it.
        long endTime = this.endTime;
        this.setEndTime(time);

        // The new decorator has no content yet, so this only stores the speed.
        retMaterial.setSpeedMultiple2(speedMultiple);
        retMaterial.setContent(cutContent);
        retMaterial.setStartTime(time);
        retMaterial.setEndTime(endTime);
        return retMaterial;
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    @Override
    public String toString() {
        return "PlaySpeedDecor{" +
                "speedMultiple=" + speedMultiple +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", playTime=" + playTime +
                '}';
    }

    @Override
    protected void onRelease() {
        // 将播放速度强制设为正常
        if (content.getMediaPart() == null) {
            return;
        }
        // Restores normal speed on each audio child, undoing what updatePlayTime set.
        List<MediaPart> listChild = content.getMediaPart().getMediaParts();
        for (MediaPart child : listChild) {
            if (child instanceof AudioMediaPart) {
                ((AudioMediaPart) child).setPlaySpeed(1f);
            }
        }
    }

}
