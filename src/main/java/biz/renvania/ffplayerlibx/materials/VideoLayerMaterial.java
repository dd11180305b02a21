/*
 * Lays child materials out one after another on a timeline, with VideoTransMaterial transitions
 * overlapping neighbouring pairs. The layer observes its children and its parent.
 * onChangedChildCount and onChangedMaterialsCount diff the current lists against the two snapshots
 * to add or drop observers and to place or remove transitions. Each TIMING_CHANGE runs
 * adjustTiming, which moves a child or its successor so that each start follows the previous end,
 * minus any transition duration. A SHAPE_CHANGE from the parent rescales transformed children to
 * cover the parent's interior. The snapshots are created in onIniMaterial and must exist before
 * either count callback runs.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;

import java.util.ArrayList;
import java.util.List;

import media.VideoMediaControl;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * VideoLayerMaterial
 * 类型: 视频层材料,子节点按时间依次排列,转场材料叠加在相邻的两个子节点之间
 */
public class VideoLayerMaterial extends BaseMaterial implements MaterialObserver {

    // 材料快照，用于保存当前的材料列表状态
    private List<MaterialPart> materialSnapshot;
    // 子节点快照，用于保存当前的子节点列表状态
    private List<MaterialPart> childSnapshot;

    // 私有方法，用于适配子视频材料的大小
    private void fitChildrenToInterior(MaterialPart child) {
        // Despite its name, the parameter is the material whose interior the children are fitted
        // to, and onMaterialUpdated passes the parent here; a null material does nothing.
        if (child == null) {
            return;
        }
        // 获取当前材料的宽度和高度
        float width = child.getInteriorWidth();
        float height = child.getInteriorHeight();

        // 获取当前材料的形状
        Shape materialShape = child.getShape();
        // If that material has no shape, nothing is rescaled.
        if (materialShape != null) {
            // 获取当前材料形状的宽高比
            float rawAspectRatio = child.getShape().getAspectRatio();
            // 遍历所有的子节点
            for (int i = 0; i < getChildSize(); i++) {
                // 获取子节点
                MaterialPart childPart = getChild(i);
                childPart.getMainMaterial();
                // 获取子节点的变换矩阵
                Transform transformMatrix = childPart.getTransform();
                // Children with no transform or an identity transform are skipped and keep their
                // scale.
                if (transformMatrix == null || transformMatrix.isIdentity()) {
                    continue;
                }
                // 获取子节点的形状
                Shape shape = childPart.getShape();
                if (shape != null) {
                    // 获取子节点形状的宽高
                    float shapeWidth = shape.getWidth();
                    float shapeHeight = shape.getHeight();
                    // 获取子节点的旋转角度
                    float rotate = Math.abs(transformMatrix.getRotation());
                    // 获取子节点形状的宽高比
                    float shapeAspectRatio = shape.getAspectRatio();
                    float targetAspectRatio = rawAspectRatio;
                    float targetWidth = width;
                    float targetHeight = height;
                    // 如果子节点旋转了90度，则将宽高比反转
                    if (rotate == 90) {
                        targetAspectRatio = 1.0F / rawAspectRatio;
                        targetWidth = height;
                        targetHeight = width;
                    }
                    // 计算缩放比例
                    float sf;
                    // 如果子节点形状的宽高比大于当前材料的宽高比，则按宽度缩放
                    if (shapeAspectRatio > targetAspectRatio) {
                        sf = targetWidth / shapeWidth;
                    } else { // 否则按高度缩放
                        sf = targetHeight / shapeHeight;
                    }
                    // 添加一定的缩放比例偏移量，并设置子节点的缩放比例
                    sf += 0.01;
                    transformMatrix.setScale(sf, sf);
                }
            }
        }

    }

    // 贴边重叠处理方法
    private boolean placeOverlap(VideoTransMaterial overlapMaterial) {
        //调整新材料的起始时间
        long startTime = overlapMaterial.getStartTime();

        //找到新材料影响范围的两个子材料
        MaterialPart effectMaterial1 = null;
        MaterialPart effectMaterial2 = null;
        //遍历子材料
        for (int i = 0; i < getChildSize() - 1; i++) {
            MaterialPart child = getChild(i);
            //如果子材料的时间范围包含新材料的起始时间
            if (child.contains(startTime)) {
                effectMaterial1 = child;
                // 下一个子材料作为第二个影响范围的子材料
                effectMaterial2 = getChild(i + 1);
                break;
            }
        }
        //如果没有找到影响范围的子材料,返回false
        if (effectMaterial1 == null) {
            return false;
        }


        //两个子材料的最短时间,作为重叠时间的最大值
        long overlapTimeMax = Math.min(effectMaterial1.getDuration(),
                effectMaterial2.getDuration());

        //新转场材料的时间,不能超过最大重叠时间
        long overlapTime = overlapMaterial.getDuration();
        if (overlapTime > overlapTimeMax) {
            return false;
        }

        //删除影响范围的两个子材料的转场材料
        List<MaterialObserver> observers = new ArrayList<>();
        // Existing transitions on the first child are dropped, with j-- keeping the index on the
        // element that shifted into the freed slot. Every other observer is collected, removed and
        // re-added after the new transition has been added.
        for (int j = 0; j < effectMaterial1.getObserverCount(); j++) {
            MaterialObserver observer = effectMaterial1.getObserver(j);
            if (observer instanceof VideoTransMaterial) {
                effectMaterial1.delObserver(observer);
                j--;
            } else {
                observers.add(observer);
            }
        }
        for (MaterialObserver observer : observers) {
            effectMaterial1.delObserver(observer);
        }

        //设置转场材料的Owner
        effectMaterial1.addObserver(overlapMaterial);
        //重新添加其它Observer
        for (MaterialObserver observer: observers) {
            effectMaterial1.addObserver(observer);
        }

        //调整新材料的时间
        overlapMaterial.move((effectMaterial1.getEndTime() - overlapTime)-overlapMaterial.getStartTime());

        // 通知第一个影响范围内子材料更新信息
        effectMaterial1.notifyUpdateMaterial(MaterialChangeType.TIMING_CHANGE);

        return true;
    }

    // 移除重叠材料
    private boolean removeOverlap(VideoTransMaterial overlapMaterial) {
        // Finds the child that held the transition as an observer and pulls the next child back so
        // it starts at that child's end; end 5000 and start 4000 give move(1000). Returns false
        // when no child held it.
        for (int i = 0; i < getChildSize(); i++) {
            MaterialPart child = getChild(i);
            if (child.delObserver(overlapMaterial)) {
                MaterialPart nextChild = getChild(i + 1);
                if (nextChild != null) {
                    nextChild.move(child.getEndTime() - nextChild.getStartTime());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 调整时限
     * @param child 时间发生变化的子材料
     */
    private void adjustTiming(MaterialPart child) {

        // A material that is not a child, such as the parent, gives -1 and is ignored.
        int childIndex = getIndexOfChild(child);

        if (childIndex == -1) {
            return;
        }

        MaterialPart prevChild ;

        // The expected start is 0 for the first child; otherwise it is the previous end + 1, or
        // the previous end minus the duration of the first transition found on the previous child.
        // Previous end 5000 with a 1000 transition gives 4000, and without one gives 5001.
        long newStartTime = 0L;
        if(childIndex>0){
            prevChild = getChild(childIndex - 1);
            newStartTime = prevChild.getEndTime() + 1;

            for (int i = 0; i < prevChild.getObserverCount(); i++) {
                MaterialObserver observer = prevChild.getObserver(i);
                if (observer instanceof VideoTransMaterial) {
                    VideoTransMaterial overLapMaterial = (VideoTransMaterial) observer;
                    newStartTime = prevChild.getEndTime() - overLapMaterial.getDuration();
                    break;
                }
            }
        }
        //Start
        if (child.getStartTime() != newStartTime) {
            //调整开始时间
            long dt = newStartTime - child.getStartTime() ;
            // An out-of-place child is moved to the expected start; a start of 4500 against 4000
            // gives dt = -500.
            child.move(dt);
        } else {//End 调整剩下的开始
            // A child already in place pushes the next child to start at its end + 1; when it is
            // the last child, it sets the layer's end time to its own end instead.
            if (childIndex < getChildSize() - 1) {
                MaterialPart nextChild = getChild(childIndex + 1);
                if (child != nextChild) {
                    nextChild.move((child.getEndTime()+1)-nextChild.getStartTime());
                }
            } else {
                setEndTime(child.getEndTime());
            }
        }
    }
    // 可以接受的可见时间
    @Override
    public void acceptAction(MaterialVisitor visitor) {
        // Nothing is visited without a visit time.
        PlayTime visitTime = visitor.getVisitTime();
        if (visitTime == null) {
            return;
        }
        long time = visitTime.getTimestamp();

        boolean canVisible = false;
        // The layer's contents are visited when it is infinite, when the timestamp is -1, or when
        // the time lies within its range.
        if (isInfinite() || time == -1 || contains(time)) {
            canVisible = true;
        }

        if (canVisible) {
            for (int i = 0; i < getChildSize(); i++) {
                MaterialPart child = getChild(i);
                if (child != null) {
                    child.acceptAction(visitor);
                }
            }

            // The visiting order is children, then non-transition materials, then the layer
            // itself, then the transitions collected here, so transitions come last.
            List<MaterialPart> overlapMaterials = new ArrayList<>();
            for (int i = 0; i < getMaterialSize(); i++) {
                MaterialPart material = getMaterial(i);
                if (material != null) {
                    if (material instanceof VideoTransMaterial) {
                        overlapMaterials.add(material);
                    } else {
                        material.acceptAction(visitor);

                    }
                }

            }
            onAcceptAction(visitor);//Visitor应该接到VideoLayer
            for (MaterialPart overlapMaterial : overlapMaterials) {
                if (overlapMaterial != null) {
                    overlapMaterial.acceptAction(visitor);
                }
            }
        }
    }

    /**
     * 创建备忘录
     *
     * @return VideoLayerMaterialMeo实例
     */
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoLayerMaterialMeo();// 创建VideoLayerMaterialMeo类的实例并返回
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onVideoLayerMaterial(this);
    }

    // 当子节点数量变化时调用此方法
    @Override
    protected void onChangedChildCount() {
        // 创建一个新的当前子节点列表
        List<MaterialPart> currentChildren = new ArrayList<>();
        // childSnapshot must already exist, because ArrayList.removeAll throws
        // NullPointerException for a null argument; the diff matches entries by equals.
        for (int i = 0; i < getChildSize(); i++) {
            currentChildren.add(getChild(i));
        }
        // 找出新的子节点
        List<MaterialPart> newChildren = new ArrayList<>(currentChildren);
        newChildren.removeAll(childSnapshot);
        // 找出已删除的子节点
        List<MaterialPart> removedChildren = new ArrayList<>(childSnapshot);
        removedChildren.removeAll(currentChildren);
        // 更新子节点快照
        childSnapshot.clear();
        childSnapshot.addAll(currentChildren);
        // 添加新子节点的观察者
        for (MaterialPart child : newChildren) {
            // Registering this layer as an observer lets each new child's updates reach
            // onMaterialUpdated.
            child.addObserver(this);
        }
        // 删除已删除子节点的观察者
        for (MaterialPart child : removedChildren) {
            child.delObserver(this);
        }
        // 如果添加了新的子节点，则取消视频媒体源的定时锁定
        for (MaterialPart child : newChildren) {
            MediaPart mediaPart = child.getMediaPart();
            if (mediaPart != null) {
                MediaSource sourceMedia = mediaPart.getMediaSource();
                if (sourceMedia instanceof VideoMediaControl) {
                    VideoMediaControl videoMedia = (VideoMediaControl) sourceMedia;
                    videoMedia.setTimingLocked(false);
                }
            }
        }
        // 如果子节点数量大于0，则将第一个子节点的时间移动到开始处
        if (getChildSize() > 0) {
            MaterialPart firstChild = getChild(0);
            // The current first child is re-anchored at time 0, so a start of 1200 gives
            // move(-1200).
            firstChild.move(-firstChild.getStartTime());
        }
    }

    /**
     * 当材料部分数量发生变化时调用此方法
     */
    @Override
    protected void onChangedMaterialsCount() {
        // 获取当前所有材料部分并添加到列表中
        List<MaterialPart> materialList = new ArrayList<>();
        for (int i = 0; i < getMaterialSize(); i++) {
            MaterialPart part = getMaterial(i);
            materialList.add(part);
        }
        // 获取新添加的材料部分和被删除的材料部分
        List<MaterialPart> newMaterials = new ArrayList<>(materialList);
        // New and deleted materials are found by diffing against materialSnapshot, the same way as
        // for children.
        newMaterials.removeAll(materialSnapshot);

        List<MaterialPart> deletedMaterials = new ArrayList<>(materialSnapshot);
        deletedMaterials.removeAll(materialList);
        // 从被删除的材料部分中删除观察者
        for (MaterialPart deletedMaterial : deletedMaterials) {
            // Deleted materials drop this layer as an observer; new materials are not registered
            // here.
            deletedMaterial.delObserver(this);
        }
        // 更新材料部分快照
        materialSnapshot.clear();
        // The snapshot is refreshed before placement, so a transition that delMaterial removes
        // below is still in it, and a later run of this method treats it as deleted.
        materialSnapshot.addAll(materialList);
        // 重叠新添加的转场
        for (MaterialPart newMaterial : newMaterials) {
            if (newMaterial instanceof VideoTransMaterial) {
                VideoTransMaterial overlapMaterial = (VideoTransMaterial) newMaterial;
                if (!placeOverlap(overlapMaterial)) {
                    delMaterial(newMaterial);
                    // A transition that cannot be placed is deleted, and the remaining new
                    // transitions and the removal pass below still run.
                    continue;
                }
            }
        }
        // 删除重叠的转场
        for (MaterialPart deletedMaterial : deletedMaterials) {
            if (deletedMaterial instanceof VideoTransMaterial) {
                VideoTransMaterial overlapMaterial = (VideoTransMaterial) deletedMaterial;
                // removeOverlap detaches the transition from the child holding it and closes the
                // gap behind that child.
                removeOverlap(overlapMaterial);
            }
        }
    }

    // 初始化材料
    @Override
    protected void onIniMaterial() {
        // 初始化材料部分快照和子材料快照
        materialSnapshot = new ArrayList<>();
        childSnapshot = new ArrayList<>();
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
    }

    /**
     * 当被观察的材料发生变化时调用此方法
     *
     * @param materialPart 发生变化的材料部分
     * @param changeType   材料的变化类型
     */
    @Override
    public void onMaterialUpdated(MaterialPart materialPart, MaterialChangeType changeType) {
        // 如果变化的材料是父节点，并且变化类型为SHAPE_CHANGE，则适配子节点
        if (materialPart == getParent() && changeType == MaterialChangeType.SHAPE_CHANGE) {
            // Only a SHAPE_CHANGE from the current parent refits the children, using the parent's
            // interior size.
            fitChildrenToInterior(materialPart);
        }
        // 如果材料部件的变化类型为TIMING_CHANGE，则调整时间
        if (changeType == MaterialChangeType.TIMING_CHANGE) {
            // Every TIMING_CHANGE is passed on, and adjustTiming ignores materials that are not
            // children.
            adjustTiming(materialPart);
        }
    }

    /**
     * 从以前的保存点恢复对象
     *
     * @param memento 用于存储对象状态的备忘录
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
    }

    @Override
    public void setParent(MaterialPart parent) {
        // The old parent stops being observed only when it differs from the new one; the new
        // parent is then observed so that its SHAPE_CHANGE reaches onMaterialUpdated.
        MaterialPart oldParent = getParent();
        if (oldParent != null && oldParent != parent) {
            oldParent.delObserver(this);
        }
        super.setParent(parent);
        // 当父节点不为空时，添加一个观察者对象
        if (parent != null) {
            parent.addObserver(this);
        }
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        //VideoLayerMaterial 不能被复制
        return null;
    }
}
