/*
 * Keeps parts on a follower track locked in time to parts on a target track, so a change to a
 * target child's start, media offset or speed carries its followers along. start() observes both
 * parents and their children. onMaterialUpdated sends child-count changes to the two refresh
 * methods and timing changes to rebinding or realignment. Each follower has a FollowerLink to the
 * target child it starts in, which stores the follower's start as a position in that target's
 * media. Snapshots of each track's children let a refresh tell additions from removals, and links
 * of removed targets are cached so they can be restored.
 */
package app.sync;

import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import app.mask.PlaySpeedDecor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class FollowerSync implements MaterialObserver {
    private MaterialPart targetParent;
    private MaterialPart followerParent;

    /**
     * Keyed by each follower's getMainMaterial(), not by the part itself, and every lookup and
     * removal uses that same key.
     */
    private final HashMap<MaterialPart, FollowerLink> followerMap = new HashMap<>();

    /**
     * Clones of links whose target was removed. Every refresh of either track clears it, and only
     * a removal from the target track refills it.
     */
    private final List<FollowerLink> cacheFollowerList = new ArrayList<>();

    /**
     * Children as seen at the last refresh. Comparing their count with the current count decides
     * whether parts were added or removed.
     */
    private final List<MaterialPart> lastTargetList = new ArrayList<>();
    private final List<MaterialPart> lastFollowerList = new ArrayList<>();


    protected abstract boolean canFollowTarget(MaterialPart targetMat);

    /**
     * Diffs the current target children against lastTargetList. A larger count observes the new
     * children and restores cached links that target them, moving each follower back to its stored
     * offset. Otherwise the vanished children are unobserved and clones of their links are cached,
     * so deleting B from [A, B, C] and adding it back restores B's followers.
     */
    private void refreshTargetChildren() {

        List<MaterialPart> mpList = new ArrayList<>();
        for (int i = 0; i < targetParent.getChildSize(); i++) {
            mpList.add(targetParent.getChild(i));
        }

        if (mpList.size() > lastTargetList.size()) { //重新添加
            mpList.removeAll(lastTargetList);
            for (MaterialPart mp : mpList) {
                if (mp != targetParent) {
                    mp.addObserver(this);
                }

                for (FollowerLink link : cacheFollowerList) {
                    if (link.isTargetOf(mp)) { //添加进来的目标轨道中包含有跟随者，则需要恢复跟随者的时间关系
                        // Remove then put replaces whatever link the follower got in the meantime
                        // with the cached one.
                        followerMap.remove(link.follower.getMainMaterial());
                        followerMap.put(link.follower.getMainMaterial(), link);

                        link.alignToTarget();
                    }
                }
            }
            cacheFollowerList.clear();
        } else { //删除跟随者
            cacheFollowerList.clear();
            lastTargetList.removeAll(mpList);
            for (MaterialPart mp : lastTargetList) {
                mp.delObserver(this);
                for (FollowerLink link : followerMap.values()) {
                    if (link.isTargetOf(mp)) {
                        // A clone is kept because onMaterialUpdated rebinds the live link after
                        // this refresh, which changes its target and offset.
                        cacheFollowerList.add(link.clone());
                    }
                }
            }
        }


        // The snapshot is taken from the parent because the add branch trimmed mpList down to the
        // new children.
        lastTargetList.clear();
        for (int i = 0; i < targetParent.getChildSize(); i++) {
            lastTargetList.add(targetParent.getChild(i));
        }
    }


    /**
     * Links a follower part that has no link yet to the first target child containing its start.
     * With no such child, the link gets a null target and offset 0. A containing child without a
     * media part gets no link.
     */
    private void attachFollower(MaterialPart follower) {
        if ((follower == targetParent) || follower == null || !canFollowTarget(follower)) {
            return;
        }
        if (followerMap.get(follower.getMainMaterial()) == null) {
            MaterialPart targetMat = null;
            for (int i = 0; i < targetParent.getChildSize(); i++) {
                MaterialPart materialPart = targetParent.getChild(i);
                if (materialPart.contains(follower.getStartTime())) {
                    targetMat = materialPart;
                    break;
                }
            }

            if (targetMat != null && targetMat.getMediaPart() == null) { //没有媒体也不处理
                return;
            }

            FollowerLink link = new FollowerLink(follower);
            link.bindTarget(targetMat);

            followerMap.put(follower.getMainMaterial(), link);
            follower.addObserver(this);
        }
    }

    //重新对齐跟随者，目标片段不再包含跟随者起点时重新绑定目标
    private void removeStaleFollowers() {
        // Each follower is first moved to its stored offset. Those whose start then lies outside
        // their target are rebound after the pass. Unbound links count as containing, so they are
        // skipped.
        Collection<FollowerLink> linkList = followerMap.values();

        List<MaterialPart> staleList = new ArrayList<>();
        for (FollowerLink mp : linkList) {
            if (mp != null) {
                mp.alignToTarget();
                if (!mp.targetContainsFollower()) {
                    staleList.add(mp.follower);
                }
            }
        }

        for (MaterialPart follower : staleList) {
            alignFollower(follower);
        }
    }


    /**
     * New follower children get links, and removed ones lose their link and this observer.
     * Clearing the cache here ends any pending restore of removed targets.
     */
    private void refreshFollowerChildren() {
        List<MaterialPart> mpList = new ArrayList<>();
        for (int i = 0; i < followerParent.getChildSize(); i++) {
            mpList.add(followerParent.getChild(i));
        }

        if (mpList.size() > lastFollowerList.size()) {
            mpList.removeAll(lastFollowerList);
            for (MaterialPart mp : mpList) {
                attachFollower(mp);
            }
        } else { //删除关联
            lastFollowerList.removeAll(mpList);

            for (MaterialPart targetMP : lastFollowerList) {
                followerMap.remove(targetMP.getMainMaterial());
                targetMP.delObserver(this);
            }
        }

        lastFollowerList.clear();
        cacheFollowerList.clear();
        for (int i = 0; i < followerParent.getChildSize(); i++) {
            lastFollowerList.add(followerParent.getChild(i));
        }
    }


    /**
     * Rebinds an existing link to the first target child holding the follower's start, recomputing
     * the offset from current positions. If no child holds it, the link is unbound with offset 0.
     * Parts without a link are ignored.
     */
    private void alignFollower(MaterialPart follower) {
        for (int i = 0; i < targetParent.getChildSize(); i++) {
            MaterialPart materialPart = targetParent.getChild(i);
            if (materialPart.contains(follower.getStartTime())) {
                FollowerLink link = followerMap.get(follower.getMainMaterial());
                if (link != null) {
                    link.bindTarget(materialPart);
                }
                return;
            }
        }

        FollowerLink link = followerMap.get(follower.getMainMaterial());
        if (link != null) {
            link.bindTarget(null);
        }
    }


    @Override
    public void onMaterialUpdated(MaterialPart part, MaterialChangeType changeType) {
        if (changeType == MaterialChangeType.CHILD_COUNT_CHANGE) {
            if (part == targetParent) { //目标轨道改变
                refreshTargetChildren();

                for (MaterialPart follower : followerMap.keySet()) {
                    alignFollower(follower);
                }
                removeStaleFollowers();
            }

            if (part == followerParent) { //跟随轨道改变
                refreshFollowerChildren();
            }
        }

        if (changeType == MaterialChangeType.TIMING_CHANGE) {
            // A moved follower is rebound rather than moved back, so the user's move sets a new
            // offset.
            if ((part != targetParent) && part.getParent() == followerParent) { //位移跟随轨道
                this.alignFollower(part);
            }
            if (part.getParent() == targetParent) { //位移目标轨道
                // A timing change on a target child realigns followers by their stored offsets.
                removeStaleFollowers();
            }
        }

    }

    /***
     * 开始监听目标轨道与跟随轨道，通过移动跟随者保持时间关系
     *
     * @param targetParent 父节点
     * @param followerParent 跟随者的父节点
     */
    public void start(MaterialPart targetParent, MaterialPart followerParent) {

        // stop() runs before the new parents are assigned, so it unregisters from the previous
        // parents and clears all tracking state.
        if (this.targetParent != null && this.followerParent != null) {
            stop();
        }

        this.targetParent = targetParent;
        this.followerParent = followerParent;

        this.targetParent.addObserver(this);
        this.followerParent.addObserver(this);

        refreshTargetChildren();
        refreshFollowerChildren();
    }

    /**
     * Must only run after start(), because both parents are used without null checks.
     */
    public void stop() {
        this.targetParent.delObserver(this);
        for (int i = 0; i < targetParent.getChildSize(); i++) {
            targetParent.getChild(i).delObserver(this);
        }


        this.followerParent.delObserver(this);
        for (int i = 0; i < followerParent.getChildSize(); i++) {
            this.followerParent.getChild(i).delObserver(this);
        }

        followerMap.clear();
        lastTargetList.clear();
        lastFollowerList.clear();
        cacheFollowerList.clear();
    }

    /**
     * offset is the follower's start expressed as a position in the target's media: the media
     * offset plus the follower's distance from the target's start, times the play speed.
     */
    private class FollowerLink {

        MaterialPart follower;
        MaterialPart target;
        long offset;

        public FollowerLink(MaterialPart follower) {
            this.follower = follower;
        }

        //绑定媒体
        public void bindTarget(MaterialPart target) {
            // Stores the part passed in but reads speed and media from its node face. Example:
            // media offset 1000, target start 5000, follower start 7000 and speed 2 give 1000 +
            // 2000 × 2 = 5000. Without a media part the old offset stays.
            this.target = target;
            if (target == null) {
                offset = 0;
                return;
            }

            target = target.getNodeFace();

            SyncAction playSpeedFinder = new SyncAction(PlaySpeedDecor.class, target);
            target.acceptAction(playSpeedFinder);
            PlaySpeedDecor speedDecor = (PlaySpeedDecor) playSpeedFinder.find();

            float playRatio = 1f;
            if (speedDecor != null) {
                playRatio = speedDecor.getSpeedMultiple();
            }

            MediaPart mediaPart = target.getMediaPart();
            if (mediaPart == null) {
                return;
            }

            offset = (long) (mediaPart.getOffset() + (follower.getStartTime() - target.getStartTime()) * playRatio);
        }

        @Override
        public FollowerLink clone() {
            // Shares the follower and target objects but owns its own fields, so rebinding the
            // live link leaves the cached copy unchanged.
            FollowerLink link = new FollowerLink(follower);
            link.target = this.target;
            link.offset = this.offset;
            return link;
        }

        public boolean targetContainsFollower() {
            if (target == null || follower == null) {
                return true;
            }

            return target.contains(follower.getStartTime());
        }

        public boolean isTargetOf(MaterialPart part) {
            if (target == null || part == null) {
                return false;
            }
            // Compares main materials by identity, so a re-added child matches if it shares the
            // old target's main material.
            return target.getMainMaterial() == part.getMainMaterial();
        }

        /**
         * 将follower放到相应位置
         */
        void alignToTarget() {
            if (target == null) {
                return;
            }

            // Inverse of bindTarget: with offset 5000, media offset 1000 and speed 2, a target
            // moved to start 6000 places the follower at 4000 / 2 + 6000 = 8000.
            MaterialPart targetPart = target.getNodeFace();
            MediaPart mediaPart = targetPart.getMediaPart();
            if (mediaPart == null) {
                return;
            }
            SyncAction playSpeedFinder = new SyncAction(PlaySpeedDecor.class, targetPart);
            targetPart.acceptAction(playSpeedFinder);
            PlaySpeedDecor speedDecor = (PlaySpeedDecor) playSpeedFinder.find();

            float playRatio = 1f;
            if (speedDecor != null) {
                playRatio = speedDecor.getSpeedMultiple();
            }

            //计算follower的新位置
            long targetPosition = (long) ((offset - mediaPart.getOffset()) / playRatio + targetPart.getStartTime());
            // This is a delta, not a time: 8000 − 7000 = 1000. Changing the media offset to 1500
            // while the start stays 5000 gives 6750 and a delta of −250.
            long newStartTime = targetPosition - follower.getStartTime();

            if (newStartTime == 0) {
                return;
            }

            //使用follower的移动方法维护偏移关系
            follower.delObserver(FollowerSync.this);
            // The observer is detached just above and re-added after, so any TIMING_CHANGE from
            // this move is not taken as a user move that rebinds the link.
            follower.move(newStartTime);
            follower.addObserver(FollowerSync.this);
        }

    }

}
