/*
 * Abstract base for a timed material: it holds an id, a start/end time range or an infinite flag,
 * an optional media part, a shape with cached outer and interior sizes, a transform and a list of
 * observers. Most public mutators follow one pattern: forward the change to the media part when
 * present, apply it through a protected on* hook that subclasses can override, then notify every
 * observer with a change type, always passing nodeFace as the source. Play-time updates and
 * visitors reach the subclass only when the time falls inside the range. Mementos snapshot and
 * restore the id, nested child and material mementos, media, shape, transform and timing. The
 * child and material container methods are defaults that refuse every change and report an empty
 * container.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PartX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 素材对象.
 */
public abstract class MaterialPart implements PartX, ObjectOriginator {

    //-- 素材的加载部分
    // 素材id，该id，在构建实例的时候，自动生成的uuid。
    protected String id;
    //克隆的来源id
    protected String cloneFromId;
    //无限长时间
    private boolean infiniteDuration;
    // 素材起始时间
    private long startTime;
    // 素材结束时间
    private long endTime;
    //素材备忘录id
    protected long mementoMark;
    //是否只接受由帧更新的时间
    private boolean acceptUpdateOnlyFromFrame;
    // --素材的结构部分
    // 父素材
    private MaterialPart parent;
    //栈底素材
    private MaterialPart nodeFace;
    //媒体部分
    private MediaPart mediaPart;

    // --素材的数据部分
    //变换对象
    private Transform transform;
    //形状
    private Shape shape;
    /**
     * Cached copies of the shape's size, refreshed by iniMaterial, onUpdateShape and
     * onRestoreFromMemento; onSetShape alone does not refresh them, but setShape reaches
     * onUpdateShape through notifyUpdateShape.
     */
    private float shapeWidth;
    private float shapeHeight;
    // 内部的宽度，包拓展容部分
    private float interiorWidth;
    // 内部的高度,包拓展容部分
    private float interiorHeight;

    /**
     * 素材的观察者链条.
     */
    private List<MaterialObserver> observers;

    /**
     * 创建素材对象.
     */
    public MaterialPart() {
        // Every field iniMaterial reads, the shape above all, must be set before iniMaterial runs,
        // because it calls the subclass hook onIniMaterial from this constructor; by the
        // language's rules that hook runs before the subclass's own field initializers and
        // constructor body.
        infiniteDuration = false;
        acceptUpdateOnlyFromFrame = true;
        // A random UUID with its four hyphens removed, leaving 32 hex characters.
        id = UUID.randomUUID().toString().replaceAll("-", "");
        // A fresh material counts as its own clone source; onClone overwrites this on copies.
        cloneFromId = id;
        // The originator mark comes from hashCode and is never changed by setId or by restoring a
        // memento.
        mementoMark = this.hashCode();
        transform = new Transform();
        shape = new RectShape(2000, 2000);
        // Copy-on-write lets notifyUpdateMaterial iterate while an observer adds or removes
        // observers inside its callback, without a concurrent modification error.
        observers = new CopyOnWriteArrayList<>();
        iniMaterial();
    }

    /**
     * 初始化素材.
     */
    protected void iniMaterial() {
        // The interior sizes are truncated to int and then stored as float, so a computed 1999.6
        // becomes 1999.0.
        shapeWidth = shape.getWidth();
        shapeHeight = shape.getHeight();
        PointF point = Shape.calculateInteriorSize(shapeWidth, shapeHeight);
        interiorWidth = (int) point.x;
        interiorHeight = (int) point.y;
        // nodeFace defaults to the material itself; observers always receive nodeFace as the
        // source, so setNodeFace changes which material they are told about.
        nodeFace = this;
        onIniMaterial();
    }

    /**
     * 初始化 Material 特殊的内容.
     */
    protected abstract void onIniMaterial();

    /**
     * 设置id.
     */
    public void setId(String id) {
        // The id changes without notifying observers.
        this.id = id;
    }

    /**
     * 是否无限长时间
     * @return 是否无限长时间
     */
    public boolean isInfinite() {
        return infiniteDuration;
    }

    /**
     * 设置无限时间
     * @param infinite 是否无限长时间
     */
    public void setInfinite(boolean infinite) {
        this.infiniteDuration = infinite;
    }

    @Override
    public void setStartTime(long startTime) {
        // The media part is updated first, then the field through the hook, and observers are told
        // last, so they see both values already changed.
        if (mediaPart != null) {
            mediaPart.setStartTime(startTime);
        }
        onSetStartTime(startTime);
        notifyUpdateMaterialTiming();
    }

    /**
     * 设置开始时间.
     * @param startTime 开始时间.
     */
    protected void onSetStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        if (mediaPart != null) {
            mediaPart.setEndTime(endTime);
        }
        onSetEndTime(endTime);
        notifyUpdateMaterialTiming();
    }

    /**
     * 设置结束时间.
     * @param endTime 结束时间.
     */
    protected void onSetEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取素材开始时间.
     * @return 开始时间.
     */
    @Override
    public long getStartTime() {
        return startTime;
    }

    /**
     * 素材结束时间.
     * @return 结束时间.
     */
    @Override
    public long getEndTime() {
        return endTime;
    }

    /**
     * 持续时间.
     * @return 持续时间
     */
    @Override
    public long getDuration() {
        // Derived from the stored times even when the material is infinite; start 1000 and end
        // 5000 give 4000.
        return getEndTime() - getStartTime();
    }

    /**
     * 获取id.
     * @return id.
     */
    public String getId() {
        return id;
    }


    /**
     * 增加父节点.
     * @param parent 父节点.
     */
    protected void setParent(MaterialPart parent) {
        // Observers are told with PARENT_CHANGE, even when the parent is set to null.
        this.parent = parent;
        notifyUpdateMaterial(MaterialChangeType.PARENT_CHANGE);
    }

    /**
     * 获取父节点.
     * @return 父节点.
     */
    @Nullable
    public MaterialPart getParent() {
        return parent;
    }

    /**
     * 更新是否包含当前时间.
     * @param playTime 指定时间.
     */
    @Override
    public void updatePlayTime(@NonNull PlayTime playTime) {
        // The media part receives every play time, including ones this material then ignores.
        if (mediaPart != null) {
            //更新媒体
            mediaPart.updatePlayTime(playTime);
        }

        // While the flag is on, its default, only FRAME-type times can reach onUpdatePlayTime;
        // other types stop here after the media update.
        if (acceptUpdateOnlyFromFrame && playTime.getType() != PlayTime.PlayTimeType.FRAME) {
            return;
        }

        // The subclass is called only for times inside the range that contains checks.
        if (contains(playTime.getTimestamp())) {
            onUpdatePlayTime(playTime);
        }
    }

    /**
     * 实例化克隆材料.
     * @return 素材对象.
     */
    protected abstract MaterialPart instanceCloneMaterial();

    /**
     * 实例化创建备忘录.
     * @return 备忘录对象
     */
    protected abstract MaterialPartMeo instanceCreateMemento();

    /**
     * 响应更新当前时间.
     * @param playTime 时间.
     */
    protected abstract void onUpdatePlayTime(@NonNull PlayTime playTime);

    /**
     * 素材是否包含当前时间.
     * @param playTime 时间.
     * @return True：在当前时间内 False:不在当前时间内.
     */
    @Override
    public boolean contains(long playTime) {
        // An infinite material contains every time. Otherwise both ends count: with start 1000 and
        // end 5000, the times 1000 and 5000 give true and 5001 gives false.
        if(infiniteDuration){
            return true;
        }
        return !(startTime > playTime || playTime > endTime);
    }

    /**
     * 接受更新方法.
     * @param vistor 方法.
     */
    public void acceptAction(@NonNull MaterialVisitor vistor) {
        // A visitor without a visit time is skipped entirely.
        PlayTime playTime = vistor.getVisitTime();
        if (playTime == null) {
            return;
        }
        long time = playTime.getTimestamp();
        // A timestamp of -1 skips the range check, so such a visitor reaches onAcceptAction
        // whatever the range; for infinite materials the check would pass anyway.
        if(!infiniteDuration && time!=-1L){
            if (!contains(time)) {
                return;
            }
        }

        onAcceptAction(vistor);
    }

    /**
     * 响应方法的调用.
     * @param vistor 接口
     */
    protected abstract void onAcceptAction(MaterialVisitor vistor);


    /**
     * 获取材料对象.
     * @return 媒体部分[可null]
     */
    @Nullable
    public MediaPart getMediaPart() {
        return mediaPart;
    }

    /**
     * 设置媒体部分.
     * @param mediaPart 媒体部分[可null]
     */
    public void setMediaPart(@Nullable MediaPart mediaPart) {
        // A media part whose source is not available is stored as null, so getMediaPart can return
        // null right after a non-null argument. Observers get MEDIA_PART_CHANGE in both branches.
        if (mediaPart == null || !mediaPart.getMediaSource().isAvailable()) {
            onSetMediaPart(null);
        } else {
            onSetMediaPart(mediaPart);
        }
        notifyUpdateMediaPart();
    }

    /**
     * 设置媒体部分.
     * @param mediaPart 媒体部分
     */
    protected void onSetMediaPart(MediaPart mediaPart) {
        // This only replaces the reference; the previous media part is not released here.
        this.mediaPart = mediaPart;
    }

    /**
     * 获取变换对象.
     * @return 变换对象
     */
    public Transform getTransform() {
        return transform;
    }


    /**
     * 返回shape框。
     * @return Shape
     */
    public Shape getShape() {
        return shape;
    }

    /**
     * 设置Shape对象.
     * @param shape shape 对象.
     */
    public void setShape(@NonNull Shape shape) {
        // notifyUpdateShape runs onUpdateShape, which recomputes the cached outer and interior
        // sizes from the new shape.
        this.onSetShape(shape);
        notifyUpdateShape();
    }

    /**
     * 设置Shape对象.
     * @param shape shape 对象.
     */
    protected void onSetShape(@NonNull Shape shape) {
        this.shape = shape;
    }

    /**
     * 信息备份.
     * @return 备忘录
     */
    @Override
    @Nullable
    public MaterialPartMeo createMemento() {
        // A subclass may return null from instanceCreateMemento; then no memento is produced and
        // onCreateMemento is not called.
        MaterialPartMeo memento = instanceCreateMemento();
        if (memento == null) {
            return null;
        }
        onCreateMemento(memento);
        return memento;
    }

    /**
     * 创建备忘录事件.
     * @param memento 备忘录
     */
    protected void onCreateMemento(@NonNull MaterialPartMeo memento) {
        // The mark and id let restoreFromMemento be matched to this material. Children and
        // materials are snapshotted by recursing into their own createMemento; in this base class
        // both counts are 0, so those loops do nothing.
        memento.setOriginatorMark(mementoMark);
        memento.setMaterialId(id);
        //子节点备份
        for (int i = 0; i < getChildSize(); i++) {
            MaterialPart materialPart = getChild(i);
            if (materialPart != null) {
                memento.addChildren(materialPart.createMemento());
            }
        }
        //材料备份
        for (int i = 0; i < getMaterialSize(); i++) {
            MaterialPart materialPart = getMaterial(i);
            if (materialPart != null) {
                memento.addMaterial(materialPart.createMemento());
            }
        }
        //数据备份
        if (mediaPart != null) {
            memento.setMediaPartXMeo(mediaPart.createMemento());
        }
        //shape备份
        if (shape != null) {
            // A fixed default gravity is stored when the shape is not a RectShape, since only
            // RectShape exposes one.
            int gravity = 17;
            if (shape instanceof RectShape) {
                gravity = ((RectShape) shape).getGravity();
            }
            // Width and height are truncated to int here, while the parent sizes are passed as the
            // shape returns them.
            memento.setShape((int) shape.getWidth(), (int) shape.getHeight(), shape.getParentWidth(), shape.getParentHeight(), gravity);
            // Each non-null vertex is stored as its clone(); setVertexShape is skipped when no
            // vertex was collected.
            List<Vertex3d> vertexList = new ArrayList<>();
            for (int i = 0; i < shape.getVertexCount(); i++) {
                Vertex3d vertex3d = shape.getVertex(i);
                if (vertex3d != null) {
                    vertexList.add(vertex3d.clone());
                }
            }
            if (vertexList.size() > 0) {
                memento.setVertexShape(vertexList);
            }
            if (shape.getOriVertices() != null) {
                // The original vertices are first copied into a new list, then each non-null one
                // is cloned into the list handed to the memento.
                List<Vertex3d> oriVertexList = new ArrayList<>(shape.getOriVertices());
                List<Vertex3d> v3dList = new ArrayList<>();
                for (Vertex3d vertex3d : oriVertexList) {
                    if (vertex3d != null) {
                        v3dList.add(vertex3d.clone());
                    }
                }
                memento.setOriVertexShape(v3dList);
            }
        }
        //变换备份
        if (transform != null) {
            // Three 9-float arrays receive the translation, scale and rotation values;
            // restoreFromMemento and onClone pass them back through setMatValues in the same
            // order.
            float[] trans = new float[9];
            float[] scale = new float[9];
            float[] rotate = new float[9];
            transform.getTransMatValues(trans);
            transform.getScaleMatValues(scale);
            transform.getRotateMatValues(rotate);
            memento.setTransform(trans, scale, rotate);
        }
        //时间备份
        memento.setStartTime(getStartTime());
        memento.setEndTime(getEndTime());
        memento.setInfiniteDuration(isInfinite());
    }

    /**
     * 获取备忘录id.
     * @return id
     */
    @Override
    public long getOriginatorMark() {
        return mementoMark;
    }

    /**
     * .恢复备忘录.
     *
     * @param memento 备忘录.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored without error or notification.
        if (!(memento instanceof MaterialPartMeo)) {
            return;
        }
        MaterialPartMeo materialPartMeo = (MaterialPartMeo) memento;
        // The material's own fields are restored first; the media part is handled afterwards.
        onRestoreFromMemento(materialPartMeo);

        if (materialPartMeo.getMediaPartXMeo() != null) {
            MediaPartXMeo mediaPartXMeo = materialPartMeo.getMediaPartXMeo();
            // An existing media part is restored in place; if its source is unavailable
            // afterwards, setMediaPart(null) drops it and notifies observers.
            if (mediaPart != null) {
                // 重置旧有的数据
                mediaPart.restoreFromMemento(mediaPartXMeo);
                //判断媒体是否可用 不可用则置空
                if (!mediaPart.getMediaSource().isAvailable()) {
                    setMediaPart(null);
                }
            } else {
                //创建新有的数据
                MediaPart mediaPart = mediaPartXMeo.instanceMediaObject();
                if (mediaPart != null) {
                    mediaPart.restoreFromMemento(mediaPartXMeo);
                    //刷新主体的数据
                    setMediaPart(mediaPart);
                }
            }
        } else {
            // A memento without media clears any current media part.
            setMediaPart(null);
        }
    }

    /**
     * 恢复备忘录事件.
     * @param memento 备忘录
     */
    protected void onRestoreFromMemento(@NonNull MaterialPartMeo memento) {
        //id还原
        String id = memento.getMaterialId();
        // An empty or null id in the memento keeps the current id.
        if (!TextUtils.isEmpty(id)) {
            setId(id);
        }
        //Shape 还原
        if (shape == null) {
            // A missing shape is recreated as a RectShape and then resized from the memento on the
            // next line.
            shape = new RectShape(100, 100);
        }
        shape.setSize(memento.getWidth(), memento.getHeight(), memento.getParentWidth(), memento.getParentHeight());
        if (shape instanceof RectShape) {
            ((RectShape) shape).setGravity(memento.getGravity());
        }
        List<Vertex3d> vertexShape = memento.getVertexShape();
        if (vertexShape != null) {
            shape.setVertices(vertexShape);
        }
        List<Vertex3d> oriVertexList = memento.getOriVertexShape();
        if (oriVertexList != null) {
            shape.setOriVertices(oriVertexList);
        }
        // The cached sizes are recomputed directly, with no notifyUpdateShape, so observers get no
        // SHAPE_CHANGE from a restore.
        shapeWidth = shape.getWidth();
        shapeHeight = shape.getHeight();
        PointF point = Shape.calculateInteriorSize(shapeWidth, shapeHeight);
        interiorWidth = (int) point.x;
        interiorHeight = (int) point.y;
        //Material 变换还原
        transform.setMatValues(memento.getTransMatValues(),
                memento.getScaleMatValues(),
                memento.getRotateMatValues());
        //时间 还原
        this.infiniteDuration = memento.isInfiniteDuration();
        // Times are assigned directly, bypassing onSetStartTime, onSetEndTime, the media part and
        // the TIMING_CHANGE notification.
        this.startTime = memento.getStartTime();
        this.endTime = memento.getEndTime();
    }


    /**
     * 移动材料的时间.
     * @param offsetUS 偏移量
     */
    @Override
    public void move(long offsetUS) {
        // The media part and the material's own range shift by the same offset: start 1000, end
        // 5000 and offset 500 give 1500 and 5500; a negative offset moves earlier.
        if (mediaPart != null) {
            mediaPart.move(offsetUS);
        }
        onMove(offsetUS);
        notifyUpdateMaterialTiming();
    }

    /**
     * 移动的素材内容实行.
     * @param offsetUS 偏移的时间
     */
    protected void onMove(long offsetUS) {
        startTime += offsetUS;
        endTime += offsetUS;
    }

    /**
     * 根据指定时间，分割对象.
     * @param time 时间.
     */
    @Override
    public MaterialPart splitByTime(long time) {
        // SPLIT_MATERIAL is sent even when the split returns null because the time is out of
        // range.
        MaterialPart materialPart = onSplitByTime(time);
        notifyUpdateMaterial(MaterialChangeType.SPLIT_MATERIAL);
        return materialPart;
    }

    /**
     * 分割对象实际执行
     * @param time 时间.
     * @return 新增的材料
     */
    protected MaterialPart onSplitByTime(long time) {
        // The split time stays with this material and the copy starts one unit later. Splitting a
        // range of 0 to 10000 at 4000 leaves this material at 0 to 4000 and the copy at 4001 to
        // 10000. clone() also sends CLONE_MATERIAL, and both setters send TIMING_CHANGE.
        if (contains(time)) {
            MaterialPart copyPart = clone();
            copyPart.setStartTime(time + 1);
            setEndTime(time);

            if (mediaPart != null) {
                // This media part keeps its media start and ends its duration later; the copy's
                // media part below keeps its media end and starts its duration earlier, so each
                // piece keeps its own side of the media.
                mediaPart.setMediaTime(mediaPart.getMediaStartTime(), mediaPart.getMediaStartTime() + mediaPart.getDuration());
            }
            MediaPart mediaPart1 = copyPart.getMediaPart();
            if (mediaPart1 != null) {
                mediaPart1.setMediaTime(mediaPart1.getMediaEndTime() - mediaPart1.getDuration(), mediaPart1.getMediaEndTime());
            }
            return copyPart;
        }
        // Reached only for a non-infinite material whose range excludes the time.
        return null;
    }


    /**
     * 复制素材.
     * @return 复制出来的素材
     */
    @Override
    public MaterialPart clone() {
        // The subclass supplies a fresh instance; if it returns null, no fields are copied and no
        // notification is sent.
        MaterialPart materialClone = instanceCloneMaterial();

        if (materialClone == null) {
            return null;
        }
        onClone(materialClone);
        // CLONE_MATERIAL goes to this material's observers, not the clone's.
        notifyUpdateMaterial(MaterialChangeType.CLONE_MATERIAL);
        return materialClone;
    }

    /**
     * clone素材的时间，内容参数
     */
    protected void onClone(MaterialPart newMaterialPart) {
        // Set directly on the field, so the clone records this material's id as its source.
        newMaterialPart.cloneFromId = id;
        // The clone gets its own shape copy through setShape, which refreshes its cached sizes.
        newMaterialPart.setShape(this.getShape().copy());
        float[] trans = new float[9];
        float[] scale = new float[9];
        float[] rotate = new float[9];
        // The media copy is installed before the times below, so that setStartTime and setEndTime
        // on the clone also reach its media part. setMediaPart can still drop a copy whose source
        // is unavailable.
        if (getMediaPart() != null) {
            newMaterialPart.setMediaPart(this.getMediaPart().copy());
        }
        this.getTransform().getTransMatValues(trans);
        this.getTransform().getScaleMatValues(scale);
        this.getTransform().getRotateMatValues(rotate);
        newMaterialPart.getTransform().setMatValues(trans, scale, rotate);
        newMaterialPart.setStartTime(this.getStartTime());
        newMaterialPart.setEndTime(this.getEndTime());
        newMaterialPart.setInfinite(this.isInfinite());
    }

    /**
     * 增加观察者.
     *
     * @param observer 观察者
     */
    public void addObserver(MaterialObserver observer) {
        // No duplicate check: an observer added twice is notified twice per change.
        observers.add(observer);
    }

    /**
     * 删除观察者.
     *
     * @param observer 观察者.
     * @return True 成功， False 失败
     */
    public boolean delObserver(MaterialObserver observer) {
        // Removes one occurrence and reports whether anything was removed.
        return observers.remove(observer);
    }

    /**
     * 获取材料的主要模块.
     *
     * @return 材料的主要模块
     */
    public MaterialPart getMainMaterial() {
        // The base class returns the material itself.
        return this;
    }

    /**
     * 获取观察者的数量
     *
     * @return 观察者的数量
     */
    public int getObserverCount() {
        return observers.size();
    }

    /**
     * 获取索引处的观察者.
     *
     * @param index 索引值
     * @return 返回观察者
     */
    public MaterialObserver getObserver(int index) {
        // Reads from a snapshot copy. An index at or past the size returns null, and a negative
        // index throws, is caught, prints a stack trace and also returns null.
        try {
            List<MaterialObserver> materialObservers = new ArrayList<>(observers);
            if (materialObservers.size() > index) {
                return materialObservers.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public float getShapeWidth() {
        return shapeWidth;
    }

    public float getShapeHeight() {
        return shapeHeight;
    }

    /**
     * 释放.
     */
    @Override
    public void release() {
        // The media part is released first, then the subclass hook runs, and RELEASE_MATERIAL goes
        // to observers, which stay registered.
        if (mediaPart != null) {
            mediaPart.release();
        }

        onRelease();
        notifyUpdateMaterial(MaterialChangeType.RELEASE_MATERIAL);
    }

    protected abstract void onRelease();

    /**
     * 设置nodeface
     *
     * @param nodeMaterial 节点
     */
    protected void setNodeFace(MaterialPart nodeMaterial) {
        // Observers receive the material set here as the source of every later notification.
        this.nodeFace = nodeMaterial;
    }

    public MaterialPart getNodeFace() {
        return nodeFace;
    }

    /**
     * 添加一个孩子数据.
     *
     * @param child 孩子数据.
     * @return true is add success  false is add fail
     */
    public boolean addChild(MaterialPart child) {
        // The base class behaves as a leaf: every add overload returns false and changes nothing.
        return false;
    }

    /**
     * 添加一个孩子数据.
     *
     * @param child 孩子数据.
     * @return true is add success  false is add fail
     */
    public boolean addChild(MaterialPart... child) {
        return false;
    }

    /**
     * 添加一个孩子数据.
     *
     * @param child 孩子数据.
     * @return true is add success  false is add fail
     */
    public boolean addChild(int idx, MaterialPart child) {
        return false;
    }

    /**
     * 添加一组孩子数据.
     *
     * @param child 孩子数据 可变长度.
     * @return true is add success  false is add fail
     */
    public boolean addChild(int idx, MaterialPart... child) {
        return false;
    }

    /**
     * 删除孩子素材.
     *
     * @return 删除的材料
     */
    public MaterialPart delChild(int idx) {
        // Both delete overloads report failure: null here, false for the object form.
        return null;
    }

    /**
     * 删除孩子素材.
     *
     * @return is delete success;
     */
    public boolean delChild(MaterialPart child) {
        return false;
    }

    /**
     * 根据索引,获取孩子对象.
     *
     * @param idx 位置
     * @return 孩子对象
     */
    public MaterialPart getChild(int idx) {
        // A leaf has no children: getChild returns null, getIndexOfChild returns -1 and
        // getChildSize returns 0.
        return null;
    }

    /**
     * 得到孩子对象的index索引.
     *
     * @param child 孩子对象
     * @return 索引值
     */
    public int getIndexOfChild(MaterialPart child) {
        return -1;
    }

    /**
     * 获取孩子对象的的数量.
     *
     * @return 孩子对象的数量
     */
    public int getChildSize() {
        return 0;
    }

    /**
     * 添加素材.
     *
     * @param child 素材.
     * @return true is add success  false is add fail
     */
    public boolean addMaterial(MaterialPart child) {
        // The material list is empty in the base class as well: adds and deletes fail, lookups
        // return null or -1, and the size is 0.
        return false;
    }

    /**
     * 添加素材.
     *
     * @param child 素材.
     * @return true is add success  false is add fail
     */
    public boolean addMaterial(MaterialPart... child) {
        return false;
    }

    /**
     * 添加素材.
     *
     * @param child 素材.
     * @return true is add success  false is add fail
     */
    public boolean addMaterial(int idx, MaterialPart child) {
        return false;
    }

    /**
     * 添加一组素材.
     *
     * @param child 要添加的素材.
     * @return true is add success  false is add fail
     */
    public boolean addMaterial(int idx, MaterialPart... child) {
        return false;
    }

    /**
     * 删除列表中的素材.
     *
     * @param idx 列表中的索引
     * @return 删除的素材
     */
    public MaterialPart delMaterial(int idx) {
        return null;
    }

    /**
     * 删除素材.
     *
     * @param child 孩子数据.
     * @return true is delete success
     */
    public boolean delMaterial(MaterialPart child) {
        return false;
    }

    /**
     * 根据索引,获取材料对象.
     *
     * @param idx 位置
     * @return 材料对象，如没有找到返回null
     */
    public MaterialPart getMaterial(int idx) {
        return null;
    }

    /**
     * 得到材料对象的index索引.
     *
     * @param child 材料对象
     * @return 索引值，如没有返回-1，
     */
    public int getIndexOfMaterial(MaterialPart child) {
        return -1;
    }

    /**
     * 获取材料对象的的数量.
     *
     * @return 材料对象的数量
     */
    public int getMaterialSize() {
        return 0;
    }


    /**
     * 孩子数量变化了.
     */
    protected void onChangedChildCount() {

    }

    /**
     * 材料数量变化了.
     */
    protected void onChangedMaterialsCount() {

    }

    /**
     * 更新媒体部分.
     */
    protected void onUpdateMediaPart() {

    }

    /**
     * 更新了shape部分.
     */
    protected void onUpdateShape() {
        // Recomputes the cached outer and interior sizes from the current shape; a null shape
        // leaves the old values.
        if (shape == null) {
            return;
        }
        shapeWidth = shape.getWidth();
        shapeHeight = shape.getHeight();
        PointF point = Shape.calculateInteriorSize(shapeWidth, shapeHeight);
        interiorWidth = (int) point.x;
        interiorHeight = (int) point.y;
    }

    /**
     * 更新transform部分.
     */
    protected void onUpdateTransform() {

    }

    /**
     * 更新时间轴部分.
     */
    protected void onUpdateMaterialTiming() {

    }

    /**
     * 更新素材.
     * @param changeType 更改类型
     */
    public void notifyUpdateMaterial(MaterialChangeType changeType) {
        // Every observer receives nodeFace rather than this, with the change type.
        for (MaterialObserver materialObserver : observers) {
            materialObserver.onMaterialUpdated(nodeFace, changeType);
        }
    }

    /**
     * 通知更新媒体部分.
     */
    public void notifyUpdateMediaPart() {
        // The hook runs before observers are told, so they see state the subclass has already
        // updated; the other notify methods below keep the same order.
        onUpdateMediaPart();
        notifyUpdateMaterial(MaterialChangeType.MEDIA_PART_CHANGE);
    }

    public float getInteriorWidth() {
        return interiorWidth;
    }

    public float getInteriorHeight() {
        return interiorHeight;
    }

    /**
     * 通知子节点数量变化.
     */
    public void notifyUpdateChildCount() {
        onChangedChildCount();
        notifyUpdateMaterial(MaterialChangeType.CHILD_COUNT_CHANGE);
    }

    /**
     * 通知材料数量变化.
     */
    public void notifyUpdateMaterialCount() {
        onChangedMaterialsCount();
        notifyUpdateMaterial(MaterialChangeType.MATERIALS_COUNT_CHANGE);
    }

    /**
     * 通知时间轴改变.
     */
    protected void notifyUpdateMaterialTiming() {
        // Protected, unlike the other notify methods, so timing changes are announced only from
        // within the material hierarchy.
        onUpdateMaterialTiming();
        notifyUpdateMaterial(MaterialChangeType.TIMING_CHANGE);
    }

    /**
     * 通知shape改变.
     */
    public void notifyUpdateShape() {
        onUpdateShape();
        notifyUpdateMaterial(MaterialChangeType.SHAPE_CHANGE);
    }

    /**
     * 通知transform更新
     */
    public void notifyUpdateTransform() {
        onUpdateTransform();
        notifyUpdateMaterial(MaterialChangeType.TRANSFORM_CHANGE);
    }

    /**
     * 设置克隆的来源Id
     *
     * @param cloneFromId 克隆来源的id
     */
    public void setCloneFromId(String cloneFromId) {
        // The source id changes without notifying observers.
        this.cloneFromId = cloneFromId;
    }

    /**
     * 获取克隆的来源Id
     *
     * @return cloneFromId 克隆来源的id
     */
    public String getCloneFromId() {
        return cloneFromId;
    }

    /**
     * 是否只接受帧更新
     * @param acceptUpdateOnlyFromFrame 帧标识
     */
    protected void setAcceptUpdateOnlyFromFrame(boolean acceptUpdateOnlyFromFrame) {
        // Subclasses turn this off to receive play times of every type, not only FRAME ones, in
        // onUpdatePlayTime.
        this.acceptUpdateOnlyFromFrame = acceptUpdateOnlyFromFrame;
    }

    /**
     * 转换成字符串
     * @return 信息字符串
     */
    @Override
    @NonNull
    public String toString() {
        // The newline always follows the end time, and the media part is appended only when
        // present.
        return this.getClass().getSimpleName() +
                " id=" + id +
                " startTime=" + startTime +
                " endTime=" + endTime + "\n" +
                (mediaPart != null ? " mediaPart:{" + mediaPart + "}" : "");
    }
}
