/*
 * Marker layer that holds only StuckMaterial children, re-sorted by stuck timestamp whenever the
 * child count changes. When attached, it observes its parent and takes the parent's node face as
 * nowSubject. addStuck converts a play time to the subject's speed-scaled time and replaces any
 * marker within findStuckRange of it. When the subject's timing changes, markers that start
 * outside its main material are deleted. Each play-time update records the timestamp, converted
 * back through the subject's speed decor when it has one. After release, updates and observer
 * callbacks are ignored.
 */
package biz.renvania.videoeditor.maker.picslide.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.videoeditor.maker.picslide.mementos.StuckLayerMaterialMeo;

import app.mask.PlaySpeedDecor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保存按时间戳排序的 StuckMaterial 子素材
 */
public class StuckLayerMaterial extends BaseMaterial implements MaterialObserver {

    /**
     * 查找粘连区间时间范围
     */
    private long findStuckRange = 200;

    /**
     * Set by onRelease; once true, play-time updates and observer notifications return early, and
     * setParent no longer subscribes to the new parent.
     */
    private boolean isReleased;

    /**
     * Created in onIniMaterial; holds the latest play timestamp, stored unscaled when the subject
     * is a PlaySpeedDecor.
     */
    protected PlayTime playTime;

    /**
     * Null until a parent is set or a PARENT_CHANGE arrives; while null, addStuck adds nothing and
     * timing changes delete nothing.
     */
    protected MaterialPart nowSubject;


    @Override
    protected void onIniMaterial() {
        playTime = new PlayTime();
        setInfinite(true);
    }

    @Override
    protected void onUpdatePlayTime(PlayTime time) {
        if (isReleased) {
            return;
        }

        // The timestamp is recorded before the subject and child checks, so playTime follows
        // playback even when the layer has no subject or no markers.
        playTime.setTimestamp(time.getTimestamp());

        if (nowSubject == null) {
            return;
        }
        if (getChildSize() == 0) {
            return;
        }

        List<StuckMaterial> stuckList = new ArrayList<>();
        for (int i = 0; i < getChildSize(); i++) {
            stuckList.add(getChild(i));
        }

        StuckMaterial nowStuckEffect = null;
        // 当前播放时间点
        long playTimeStamp = playTime.getTimestamp();
        for (StuckMaterial material : stuckList) {
            if (material.getStuckTimestamp() <= playTimeStamp) {
                nowStuckEffect = material;
            }
        }

        StuckMaterial fromStuck = nowStuckEffect;
        StuckMaterial toStuck = null;

        if (nowStuckEffect == null) {
            fromStuck = stuckList.get(0);
        } else {
            int index = stuckList.indexOf(nowStuckEffect);
            if (index < stuckList.size() - 1) {
                toStuck = stuckList.get(index + 1);
            }
        }

        // 倍速素材：换算播放时间
        if (nowSubject instanceof PlaySpeedDecor) {
            // Replaces the stored timestamp with the subject's unscaleTime of the raw play time,
            // while markers themselves are stored in the scaled time produced by scaleToSpeed in
            // addStuck.
            playTime.setTimestamp(((PlaySpeedDecor) nowSubject).unscaleTime(playTimeStamp));
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Unsubscribes from the parent so it stops delivering change notifications to a released
        // layer.
        if (getParent() != null) {
            getParent().delObserver(this);
        }
        isReleased = true;
    }

    @Override
    public StuckMaterial getChild(int index) {
        // The cast relies on the addChild overrides below, which reject any part that is not a
        // StuckMaterial.
        return (StuckMaterial) super.getChild(index);
    }

    @Override
    public StuckLayerMaterial clone() {
        return (StuckLayerMaterial) super.clone();
    }

    @Override
    protected void onClone(MaterialPart materialPart) {
        super.onClone(materialPart);
        if (!(materialPart instanceof StuckMaterial)) {
            return;
        }
        StuckMaterial textPart = (StuckMaterial) materialPart;
    }

    @Override
    public boolean addChild(int index, MaterialPart child) {
        // Parts of any other type are refused with false and are not inserted.
        if (child instanceof StuckMaterial) {
            return super.addChild(index, child);
        }
        return false;
    }

    @Override
    protected void onChangedChildCount() {
        super.onChangedChildCount();

        // Keeps index order equal to time order (for example timestamps 500, 100 and 300 become
        // 100, 300 and 500), which getStuck relies on to return the earliest marker inside its
        // window; equal timestamps compare as 0.
        Collections.sort(children, (o1, o2) -> {
            StuckMaterial material1 = (StuckMaterial) o1;
            StuckMaterial material2 = (StuckMaterial) o2;
            if (material1.getStuckTimestamp() == material2.getStuckTimestamp()) {
                return 0;
            } else {
                return material1.getStuckTimestamp() > material2.getStuckTimestamp() ? 1 : -1;
            }
        });
    }

    @Override
    public boolean addChild(MaterialPart part) {
        if (part instanceof StuckMaterial) {
            return super.addChild(part);
        } else {
            return false;
        }
    }

    @Override
    public boolean addChild(MaterialPart... parts) {
        // The whole batch is refused if any one part is not a StuckMaterial, so nothing is added
        // in that case.
        for (MaterialPart part : parts) {
            if (!(part instanceof StuckMaterial)) {
                return false;
            }
        }
        return super.addChild(parts);
    }

    /**
     * Passes the unscaled time to getStuck, which scales it itself, and removes any marker found
     * so that each window holds one marker. For example, with range 200 and no speed decor, adding
     * at 1150 removes a marker at 1000 and inserts one at 1150.
     */
    public void addStuck(PlayTime stuckTimestamp) {
        if (nowSubject != null) {
            StuckMaterial stuckMaterial = getStuck(stuckTimestamp.getTimestamp());
            if (stuckMaterial != null) {
                delChild(stuckMaterial);
            }
            long stamp = stuckTimestamp.getTimestamp();
            if (nowSubject instanceof PlaySpeedDecor) {
                stamp = ((PlaySpeedDecor) nowSubject).scaleToSpeed(stamp);
            }
            stuckMaterial = new StuckMaterial(stamp);
            addChild(stuckMaterial);
        }
    }

    public MaterialPart getNowSubject() {
        return nowSubject;
    }

    /**
     * The window excludes both ends: with range 200 and query 1000, a marker matches only between
     * 801 and 1199. Because children are sorted, the earliest match is returned, and null is
     * returned when there are no children or no match.
     */
    public StuckMaterial getStuck(long stuckTimestamp) {
        if (nowSubject instanceof PlaySpeedDecor) {
            stuckTimestamp = ((PlaySpeedDecor) nowSubject).scaleToSpeed(stuckTimestamp);
        }
        long min = stuckTimestamp - findStuckRange;
        long max = stuckTimestamp + findStuckRange;

        for (int i = 0; i < getChildSize(); i++) {
            StuckMaterial material = getChild(i);
            long timestamp = material.getStuckTimestamp();
            if (min < timestamp && timestamp < max) {
                return material;
            }
        }
        return null;
    }


    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new StuckLayerMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new StuckLayerMaterialMeo();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
    }

    @Override
    public void onMaterialUpdated(MaterialPart material, MaterialChangeType changeType) {

        if (isReleased) {
            return;
        }

        // The notifying material becomes the new subject; replaceNowSubject ignores null and the
        // current subject.
        if (changeType == MaterialChangeType.PARENT_CHANGE) {
            replaceNowSubject(material);
        }

        // Deletes markers whose start time falls outside the subject's main material; i is stepped
        // back after each delete because the following children shift down by one index.
        if (changeType == MaterialChangeType.TIMING_CHANGE) {
            boolean isDelete;
            for (int i = 0; i < getChildSize(); i++) {
                isDelete = false;
                MaterialPart textPart = getChild(i);
                if (nowSubject != null) {
                    if (!nowSubject.getMainMaterial().contains(textPart.getStartTime())) {
                        delChild(textPart);
                        isDelete = true;
                    }
                }
                if (isDelete) {
                    i--;
                }
            }
        }
    }

    @Override
    public void setParent(MaterialPart parent) {
        // Stops observing the previous parent before switching, so only the current parent keeps
        // notifying this layer.
        MaterialPart oldParent = getParent();
        if (oldParent != null && oldParent != parent) {
            oldParent.delObserver(this);
        }
        super.setParent(parent);

        if (isReleased) {
            return;
        }

        if (parent != null) {
            parent.addObserver(this);
            // The subject is the parent's node face, not the parent itself.
            replaceNowSubject(parent.getNodeFace());
        }
    }

    /**
     * Ignores null and the current subject; otherwise it stores the new subject and sends it a
     * ReplaceCloneIDActor visit.
     */
    protected void replaceNowSubject(MaterialPart subjectPart) {
        if (subjectPart == null) {
            return;
        }
        if (nowSubject == subjectPart) {
            return;
        }

        nowSubject = subjectPart;

        MaterialVisitor replaceCloneIDActor = new ReplaceCloneIDActor();
        nowSubject.acceptAction(replaceCloneIDActor);
    }

    /**
     * 访问新的父素材；replaceTarget 只遍历子素材
     */
    private class ReplaceCloneIDActor extends MaterialVisitorAdapter {

        /**
         * Starts at -1 until setVisitTime replaces it.
         */
        private PlayTime timestamp;

        public ReplaceCloneIDActor() {
            timestamp = new PlayTime();
            timestamp.setTimestamp(-1L);
        }

        @Override
        public PlayTime getVisitTime() {
            return timestamp;
        }

        @Override
        public void setVisitTime(PlayTime timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void onFilterMaterial(FilterMaterial part) {
            replaceTarget(part);
        }

        @Override
        public void onPIPWrapper(PipWrapper part) {
            replaceTarget(part);
        }

        @Override
        public void onTextureMaterial(TextureMaterial part) {
            replaceTarget(part);
        }

        @Override
        public void onTextMaterial(TextMaterial part) {
            replaceTarget(part);
        }

        @Override
        public void onTextWrapper(TextWrapper part) {
            replaceTarget(part);
        }

        private void replaceTarget(MaterialPart part) {

            for (int i = 0; i < getChildSize(); i++) {
                StuckMaterial material = getChild(i);
            }
        }
    }

    /**
     * Sets the half-width, in timestamp units, that getStuck uses and therefore also the replace
     * window in addStuck: a value of 100 matches markers strictly within 100 of the query.
     */
    public void setFindKeyframeRange(long time) {
        this.findStuckRange = time;
    }
}
