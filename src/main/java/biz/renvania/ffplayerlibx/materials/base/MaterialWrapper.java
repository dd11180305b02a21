/*
 * Wraps a single MaterialPart and forwards nearly every tree, timing, shape, observer, media and
 * notify call to it, so the wrapper stands in the material tree wherever its content would. Only
 * one layer is allowed: iniContent rejects content that is itself a MaterialWrapper, and
 * subclasses receive each new content through onIniContent. Visits are gated by the content's time
 * range, and a passing visit reaches the animation transmitter, the content and the subclass hook
 * in a fixed order. Mementos nest the content's memento inside the wrapper's, and restoring
 * rebuilds or reuses the content and reinstalls it through setContent.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateActorTransmit;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 不允许再次装饰
 */
public abstract class MaterialWrapper extends MaterialPart {
    /**
     * Assigned only through iniContent; the no-argument constructor leaves it null, so setContent
     * must run before any forwarding method other than the null-checked notify methods.
     */
    protected MaterialPart content;

    /**
     * Owned by this wrapper; acceptAction screens this wrapper with it before the content is
     * visited and passes it the visitor afterwards.
     */
    private final AnimateActorTransmit actorTransmit = new AnimateActorTransmit();

    public MaterialWrapper() {

    }

    public MaterialWrapper(MaterialPart material) {
        iniContent(material);
    }

    @Override
    public boolean addChild(MaterialPart material) {
        return content.addChild(material);
    }

    @Override
    public boolean addMaterial(MaterialPart material) {
        return content.addMaterial(material);
    }

    @Override
    public void addObserver(MaterialObserver observer) {
        content.addObserver(observer);
    }

    /**
     * A visitor without a play time is ignored. Otherwise the visit goes on when the content is
     * infinite, the time is -1, or the content's range holds the time; e.g. a visit at 5000
     * reaches content spanning 2000 to 8000 but skips content starting at 9000.
     */
    @Override
    public void acceptAction(MaterialVisitor visitor) {

        PlayTime visitTime = visitor.getVisitTime();
        if (visitTime == null) {
            return;
        }
        //开始需要判断时间
        long startTime = visitTime.getTime();
        //材料片段的时间包含了参数的时间间隔才能有资格类继续遍历
        //无限时长或=-1时，直接走築
        if(content.isInfinite()||startTime == -1||contains(startTime)){
            // Order is fixed: screening first, then the content, then the transmitter's own visit,
            // and the subclass hook last, so onAcceptAction runs after the content has been
            // visited.
            actorTransmit.screening(this);
            content.acceptAction(visitor);

            actorTransmit.acceptAction(visitor);
            onAcceptAction(visitor);
        }

    }

    /**
     * Range checks, duration and start and end times all come from the content, so the wrapper
     * keeps no timing of its own.
     */
    @Override
    public boolean contains(long time) {
        return content.contains(time);
    }

    @Override
    public boolean delChild(MaterialPart material) {
        return content.delChild(material);
    }

    @Override
    public boolean delMaterial(MaterialPart material) {
        return content.delMaterial(material);
    }

    @Override
    public boolean delObserver(MaterialObserver observer) {
        return content.delObserver(observer);
    }

    @Override
    public MaterialPart getChild(int index) {
        return content.getChild(index);
    }

    @Override
    public int getChildSize() {
        return content.getChildSize();
    }

    public MaterialPart getContent() {
        return content;
    }

    @Override
    public long getDuration() {
        return content.getDuration();
    }

    @Override
    public long getEndTime() {
        return content.getEndTime();
    }

    @Override
    public int getIndexOfChild(MaterialPart material) {
        return content.getIndexOfChild(material);
    }

    @Override
    public int getIndexOfMaterial(MaterialPart material) {
        return content.getIndexOfMaterial(material);
    }

    @Override
    public float getInteriorHeight() {
        return content.getInteriorHeight();
    }

    @Override
    public float getInteriorWidth() {
        return content.getInteriorWidth();
    }

    @Override
    public MaterialPart getMainMaterial() {
        return content.getMainMaterial();
    }

    @Override
    public MaterialPart getMaterial(int index) {
        return content.getMaterial(index);
    }

    @Override
    public int getMaterialSize() {
        return content.getMaterialSize();
    }

    @Override
    public MediaPart getMediaPart() {
        return content.getMediaPart();
    }

    @Override
    public MaterialPart getNodeFace() {
        return content.getNodeFace();
    }

    @Override
    public MaterialObserver getObserver(int index) {
        return content.getObserver(index);
    }

    @Override
    public int getObserverCount() {
        return content.getObserverCount();
    }

    @Override
    public MaterialPart getParent() {
        return content.getParent();
    }

    @Override
    public Shape getShape() {
        return content.getShape();
    }

    @Override
    public float getShapeHeight() {
        return content.getShapeHeight();
    }

    @Override
    public float getShapeWidth() {
        return content.getShapeWidth();
    }

    @Override
    public long getStartTime() {
        return content.getStartTime();
    }

    /**
     * Runs after content is assigned, on every iniContent call, including those made by setContent
     * and restoreFromMemento.
     */
    protected abstract void onIniContent(MaterialPart material);

    /**
     * The check happens before assignment, so a rejected wrapper leaves the previous content in
     * place; null passes the check and becomes the content.
     */
    protected void iniContent(MaterialPart material) {
        if (material instanceof MaterialWrapper) {
            throw new IllegalArgumentException("一个素材只允许添加一层MaterialWrapper，不能再次包装");
        }
        this.content = material;
        onIniContent(material);
    }

    @Override
    public boolean isInfinite() {
        return content.isInfinite();
    }

    @Override
    public void move(long timeOffset) {
        content.move(timeOffset);
    }

    /**
     * Unlike the plain forwarders, the notify methods skip the call while content is unset.
     */
    @Override
    public void notifyUpdateChildCount() {
        if (content != null) {
            content.notifyUpdateChildCount();
        }
    }

    @Override
    public void notifyUpdateMaterial(MaterialChangeType changeType) {
        if (content != null) {
            content.notifyUpdateMaterial(changeType);
        }
    }

    @Override
    public void notifyUpdateMaterialCount() {
        if (content != null) {
            content.notifyUpdateMaterialCount();
        }
    }

    @Override
    protected void notifyUpdateMaterialTiming() {
        if (content != null) {
            content.notifyUpdateMaterialTiming();
        }
    }

    @Override
    public void notifyUpdateMediaPart() {
        if (content != null) {
            content.notifyUpdateMediaPart();
        }
    }



    @Override
    public void notifyUpdateShape() {
        if (content != null) {
            content.notifyUpdateShape();
        }
    }

    @Override
    public void notifyUpdateTransform() {
        if (content != null) {
            content.notifyUpdateTransform();
        }
    }

    /**
     * The clone records this wrapper's id as its cloneFromId, linking it back to its source.
     */
    @Override
    protected void onClone(MaterialPart material) {
        material.cloneFromId = id;
    }

    /**
     * Only a MaterialWrapperMeo is filled; any other memento type is left untouched. The content's
     * memento is nested so restoring can rebuild the wrapped material.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        if (!(memento instanceof MaterialWrapperMeo)) {
            return;
        }
        memento.setOriginatorMark(mementoMark);
        memento.setMaterialId(id);

        //存储内部素材
        if (content != null) {
            MaterialPartMeo contentMeo = content.createMemento();
            ((MaterialWrapperMeo) memento).setContentMeo(contentMeo);
        }

    }

    /**
     * An empty or missing id leaves the current id unchanged.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        //复原ID
        String id = memento.getMaterialId();
        if (!TextUtils.isEmpty(id)) {
            setId(id);
        }

    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        content.setMediaPart(mediaPart);
    }

    /**
     * The id is restored first. Existing content is restored in place; otherwise one is
     * instantiated from the nested memento. Either way it passes through setContent, so
     * onIniContent runs again and content that is itself a wrapper throws. Without a nested
     * memento only the id is restored.
     */
    @Override
    public void restoreFromMemento(ObjectMemento objectMeo) {
        if (!(objectMeo instanceof MaterialWrapperMeo)) {
            return;
        }
        MaterialWrapperMeo wrapperMeo = (MaterialWrapperMeo) objectMeo;


        onRestoreFromMemento(wrapperMeo);

        MaterialPart material = this.content;

        MaterialPartMeo materialMeo = wrapperMeo.getContentMeo();
        if (materialMeo == null) {
            return;
        }


        if (material == null) {
            material = materialMeo.instanceMaterialObject();
        }

        if (material == null) {
            return;
        }

        material.restoreFromMemento(materialMeo);
        this.setContent(material);


    }

    public void setContent(MaterialPart content) {
        iniContent(content);
    }

    @Override
    public void setEndTime(long endTime) {
        content.setEndTime(endTime);

    }

    @Override
    public void setInfinite(boolean isInfinite) {
        content.setInfinite(isInfinite);
    }

    @Override
    protected void setNodeFace(MaterialPart nodeFace) {
        content.setNodeFace(nodeFace);
    }

    @Override
    protected void setParent(MaterialPart parent) {
        content.setParent(parent);
    }

    @Override
    public void setShape(Shape shape) {
        content.setShape(shape);
    }

    @Override
    public void setStartTime(long startTime) {
        content.setStartTime(startTime);
    }

    /**
     * Start and end times are read from the content, so printing needs content to be set.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(getClass().getSimpleName());
        builder.append(" id=");
        builder.append(id);
        builder.append(" startTime=");
        builder.append(getStartTime());
        builder.append(" endTime=");
        builder.append(getEndTime());
        builder.append("\n");

        builder.append(" content:{");
        builder.append(content);
        builder.append("}");

        return builder.toString();
    }

    /**
     * The content receives the play time before the base class handles it for the wrapper.
     */
    @Override
    public void updatePlayTime(PlayTime playTime) {
        content.updatePlayTime(playTime);
        super.updatePlayTime(playTime);
    }

    @Override
    public boolean addChild(MaterialPart... material) {
        return content.addChild(material);
    }

    @Override
    public boolean addMaterial(MaterialPart... material) {
        return content.addMaterial(material);
    }

    @Override
    public MaterialPart delChild(int index) {
        return content.delChild(index);
    }

    @Override
    public MaterialPart delMaterial(int index) {
        return content.delMaterial(index);
    }

    @Override
    public boolean addChild(int index, MaterialPart material) {
        return content.addChild(index, material);
    }

    @Override
    public boolean addMaterial(int index, MaterialPart material) {
        return content.addMaterial(index, material);
    }

    @Override
    public boolean addChild(int index, MaterialPart... material) {
        return content.addChild(index, material);
    }

    @Override
    public boolean addMaterial(int index, MaterialPart... material) {
        return content.addMaterial(index, material);
    }
}
