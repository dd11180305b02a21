/*
 * Wraps one content material and forwards almost every structural, timing, observer, geometry and
 * notification call to it, so the tree and the timeline see the content's values through the
 * decorator. It adds behaviour of its own in three places. During a visit, acceptAction screens
 * the animation targets, visits the content, runs the subclass's onAcceptAction and finally
 * applies animations. A memento stores the decorator's id and mark together with a nested memento
 * of the content. On restore, the content is rebuilt from that nested memento when none is set
 * yet, and it is then re-installed through setContent. The no-argument constructor leaves content
 * null: the notify methods guard against this, but most other forwarders would dereference it.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateActorTransmit;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Subclasses implement onIniContent, which runs each time content is assigned, and may override
 * onAcceptAction for their own step in a visit.
 */
public abstract class MaterialDecorator extends MaterialPart {

    /**
     * The decorated material, already unwrapped from a MaterialWrapper. It is null only after the
     * no-argument constructor, until setContent or restoreFromMemento assigns it.
     */
    protected MaterialPart content;

    /**
     * Used on every visit: screening(this) runs first, and acceptAction(visitor) runs after both
     * the content and this decorator have acted.
     */
    protected final AnimateActorTransmit animateTransmit = new AnimateActorTransmit();

    public MaterialDecorator() {
    }

    /**
     * The content is unwrapped before onIniContent runs, so subclasses always initialise against
     * the inner material.
     */
    public MaterialDecorator(MaterialPart content) {
        this.content = unwrapContent(content);
        onIniContent(this.content);
    }

    /**
     * Only one wrapper level is removed; if the wrapper's content is itself a wrapper, that inner
     * wrapper is kept.
     */
    protected MaterialPart unwrapContent(MaterialPart srcContent) {
        if (srcContent instanceof MaterialWrapper) {
            return ((MaterialWrapper) srcContent).getContent();
        }
        return srcContent;
    }

    /**
     * Only a non-empty id overrides the current one; the superclass restore is not called here,
     * and the content is restored separately in restoreFromMemento.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        String materialId = meo.getMaterialId();
        if (!TextUtils.isEmpty(materialId)) {
            setId(materialId);
        }
    }

    /**
     * Any memento that is not a MaterialDecorMeo is left untouched. Otherwise the content, when
     * present, is saved as a nested memento so that the pair can be rebuilt together.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        if (!(meo instanceof MaterialDecorMeo)) {
            return;
        }

        //  保存初始信息
        meo.setOriginatorMark(mementoMark);
        meo.setMaterialId(id);

        //  保存内容素材
        MaterialPart content = this.content;

        if (content != null) {
            MaterialPartMeo contentMeo = content.createMemento();
            ((MaterialDecorMeo) meo).setContentMeo(contentMeo);
        }
    }

    /**
     * 接收动作的时候
     *
     * @param visitor 到访者
     */
    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlayTime visitTime = visitor.getVisitTime();
        if (visitTime == null) {
            return;
        }
        long time = visitTime.getTimestamp();
        //判断是否包含当前时间
        boolean checkTime;
        // A time of -1 always passes; MaterialVisitorAdapter returns exactly that from
        // getVisitTime, so adapter visitors that keep the default reach every decorator regardless
        // of its span.
        checkTime = (content.isInfinite() || time == -1 || contains(time));
        // The order matters: animation targets are screened before anything acts, the content
        // draws before the decorator's own action, and animations are applied last.
        if (checkTime) {
            //  筛选动画元素作用的器件对象
            animateTransmit.screening(this);
            //  执行 器件 动画
            content.acceptAction(visitor);
            // 执行素材 操作行为
            onAcceptAction(visitor);
            animateTransmit.acceptAction(visitor);
        }
    }

    /**
     * Children and materials are added to and removed from the content, so they become the
     * content's children, not the decorator's.
     */
    @Override
    public boolean addChild(MaterialPart onePart) {
        return content.addChild(onePart);
    }

    @Override
    public boolean addChild(MaterialPart... onePart) {
        return content.addChild(onePart);
    }

    @Override
    public boolean addChild(int index, MaterialPart onePart) {
        return content.addChild(index, onePart);
    }

    @Override
    public boolean addChild(int index, MaterialPart... onePart) {
        return content.addChild(index, onePart);
    }

    @Override
    public boolean addMaterial(MaterialPart onePart) {
        return content.addMaterial(onePart);
    }

    @Override
    public boolean addMaterial(MaterialPart... onePart) {
        return content.addMaterial(onePart);
    }

    @Override
    public boolean addMaterial(int index, MaterialPart... oneParts) {
        return content.addMaterial(index, oneParts);
    }

    @Override
    public boolean addMaterial(int index, MaterialPart onePart) {
        return content.addMaterial(index, onePart);
    }

    /**
     * Observers register on the content, so a VideoTransMaterial that scans getObserver on this
     * decorator finds the same observers the content holds.
     */
    @Override
    public void addObserver(MaterialObserver observer) {
        content.addObserver(observer);
    }

    @Override
    public boolean contains(long time) {
        return content.contains(time);
    }

    @Override
    public MaterialPart delChild(int index) {
        return content.delChild(index);
    }

    @Override
    public boolean delChild(MaterialPart onePart) {
        return content.delChild(onePart);
    }

    @Override
    public MaterialPart delMaterial(int index) {
        return content.delMaterial(index);
    }

    @Override
    public boolean delMaterial(MaterialPart onePart) {
        return content.delMaterial(onePart);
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

    /**
     * Timing queries report the content's span, and contains() uses that same span for the visit
     * check in acceptAction.
     */
    @Override
    public long getDuration() {
        return content.getDuration();
    }

    @Override
    public long getEndTime() {
        return content.getEndTime();
    }

    @Override
    public int getIndexOfChild(MaterialPart onePart) {
        return content.getIndexOfChild(onePart);
    }

    @Override
    public int getIndexOfMaterial(MaterialPart onePart) {
        return content.getIndexOfMaterial(onePart);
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

    /**
     * The parent is the content's parent; setParent also writes there, so the decorator and its
     * content share one position in the tree.
     */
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

    @Override
    public Transform getTransform() {
        return content.getTransform();
    }

    @Override
    public boolean isInfinite() {
        return content.isInfinite();
    }

    @Override
    public void move(long ol) {
        content.move(ol);
    }

    @Override
    public void notifyUpdateChildCount() {
        // Each notify method copies content into a local and skips the call when it is null, so
        // notifications before any content is set do nothing.
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateChildCount();
        }
    }

    @Override
    public void notifyUpdateMaterial(MaterialChangeType type) {
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateMaterial(type);
        }
    }

    @Override
    public void notifyUpdateMaterialCount() {
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateMaterialCount();
        }
    }

    @Override
    protected void notifyUpdateMaterialTiming() {
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateMaterialTiming();
        }
    }

    @Override
    public void notifyUpdateMediaPart() {
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateMediaPart();
        }
    }

    @Override
    public void notifyUpdateShape() {
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateShape();
        }
    }

    @Override
    public void notifyUpdateTransform() {
        MaterialPart content = this.content;
        if (content != null) {
            content.notifyUpdateTransform();
        }
    }

    /**
     * Only the source id is recorded; neither the superclass clone step nor a copy of the content
     * happens here.
     */
    @Override
    protected void onClone(MaterialPart materialPart) {
        materialPart.cloneFromId = this.id;
    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        content.setMediaPart(mediaPart);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Restoring reuses the current content when there is one, and otherwise instantiates a new one
     * from the nested memento. A memento that is not a MaterialDecorMeo leaves everything
     * unchanged.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        //  被装饰器 恢复
        if (!(memento instanceof MaterialDecorMeo)) {
            return;
        }
        //  元素设置
        MaterialDecorMeo decorMeo = (MaterialDecorMeo) memento;
        //  恢复
        this.onRestoreFromMemento(decorMeo);
        //  恢复素材内部
        //  从内部恢复元素
        //  获取当前内容
        MaterialPart content = this.content;
        //  内容备份
        MaterialPartMeo contentMeo = decorMeo.getContentMeo();
        //  当前内容
        if (content == null) {
            // With no current content and no nested memento, there is nothing to decorate, and the
            // restore ends after the id step.
            content = contentMeo != null ? contentMeo.instanceMaterialObject() : null;
        }
        if (content == null) {
            return;
        }
        //  恢复素材
        content.restoreFromMemento(contentMeo);
        //  装饰
        setContent(content);
    }

    //  装饰器 设置内容
    public void setContent(MaterialPart content) {
        this.content = unwrapContent(content);
        this.onIniContent(this.content);
    }

    /**
     * 容器包含的内容物初始化
     *
     * @param content 内容物
     */
    protected abstract void onIniContent(MaterialPart content);

    /**
     * 设置当前的截止时间
     *
     * @param endTime 截止时间
     */
    @Override
    public void setEndTime(long endTime) {
        content.setEndTime(endTime);
    }


    /**
     * 是否永恒存在
     *
     * @param infinite true 永恒存在
     */
    @Override
    public void setInfinite(boolean infinite) {
        content.setInfinite(infinite);
    }

    @Override
    protected void setNodeFace(MaterialPart nodeFace) {
        content.setNodeFace(nodeFace);
    }

    /**
     * 设置父元素
     *
     * @param parent 父元素
     */
    @Override
    protected void setParent(MaterialPart parent) {
        content.setParent(parent);
    }

    @Override
    public void setShape(Shape shape) {
        content.setShape(shape);
    }

    /**
     * 设置当前的起始时间
     *
     * @param startTime 起始时间
     */
    @Override
    public void setStartTime(long startTime) {
        content.setStartTime(startTime);
    }

    @Override
    public void updatePlayTime(PlayTime playTime) {
        // The content updates first, so the decorator's own play-time handling in the superclass
        // sees content that is already up to date.
        content.updatePlayTime(playTime);
        super.updatePlayTime(playTime);
    }
}
