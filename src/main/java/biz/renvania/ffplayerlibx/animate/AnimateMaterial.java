/*
 * Builds a keyframe-style animation from an asset folder's config.json, which holds an extras
 * block with the duration and mirror flag and an anim array of curves. Each curve goes into one of
 * seven per-type CurveAnimator lists, and a curve that names a GPU filter also gets its own
 * FilterMaterial child. setParent registers the object as an observer of its parent, fits its time
 * span to the parent's main material by animation type, and records the base duration. Later start
 * or end changes rescale every curve and child against that base. On each play-time update a
 * strategy is picked once, local time is computed, and each curve list pushes one value through
 * the strategy to the node face or the matching filter child. Parent changes, removal and frames
 * with no covering animation reset the animated values.
 */
package biz.renvania.ffplayerlibx.animate;

import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.Path;

import common.AppContextHolder;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.AnimationMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.mask.MaskDecorPart;
import app.mask.ShapeDecor;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.SvgPathLoader;
import app.sync.SyncAction;

/**
 * 动画Part
 */
public class AnimateMaterial extends BaseMaterial implements MaterialObserver {
    /**
     * moveTimeFromParent anchors IN at the main material's start and OUT at its end, and fits FREE
     * between other animations. It has no branch for LOOP.
     */
    public enum AnimationType {IN, OUT, LOOP, FREE}

    //动画配置路径
    private String animatePath;
    //动画类型
    protected AnimationType animationType;
    //动画时长
    private long animateDuration;
    //镜像重复
    private boolean isMirroredRepeat = false;

    /**
     * Created lazily in onUpdatePlayTime when null, and it decides how each curve value is applied
     * to its target part.
     */
    private AnimatedStrategy strategy;

    /**
     * The seven lists are created in onIniMaterial, filled by addCurveAnimator according to curve
     * type, and emptied by clearAnimate.
     */
    private List<CurveAnimator> xCurves;
    private List<CurveAnimator> yCurves;
    private List<CurveAnimator> rotateCurves;
    private List<CurveAnimator> scaleCurves;
    private List<CurveAnimator> alphaCurves;
    private List<CurveAnimator> mixCurves;
    private List<CurveAnimator> filterTimeCurves;

    //查找出曲线设置值
    private void findCurves(List<CurveAnimator> curveAnimators, long localTimeMs, CurveAnimator.CurveType curveType) {
        // An empty list means this channel has no curve, so after the parent check a rest value is
        // written instead: 0 for X, Y and ROTATE, 1 for ALPHA and SCALE, and 1 to every child for
        // the two filter channels.
        boolean isInitialization = false;
        if (curveAnimators.size() == 0)
            isInitialization = true;

        MaterialPart parent = getParent();
        if (parent == null)
            return;

        if (curveAnimators.size() > 0) {
            CurveAnimator curveAnimator = curveAnimators.get(0);
            // This picks the last curve in list order whose start is not after the local time, and
            // keeps the first curve if none qualifies. For example, with curves starting at 0, 500
            // and 1000 in that order, time 700 picks the 500 curve and time -50 keeps the 0 curve.
            for (CurveAnimator animator : curveAnimators) {
                if (animator.getStartTime() > localTimeMs)
                    continue;

                curveAnimator = animator;
            }

            float value = curveAnimator.getAnimatedValue(localTimeMs);
            // Filter curves drive the child FilterMaterial of the same filter type. Other curves,
            // and filter curves without a match, drive the parent's node face.
            MaterialPart part = getMatchFilterMaterial(curveAnimator);
            if (part == null)
                part = parent.getNodeFace();
            if (part == null)
                return;

            strategy.setAnimatedValue(part, curveAnimator, value, curveAnimator.getCurveType());
        }

        if (isInitialization) {
            if (curveType == CurveAnimator.CurveType.FILTER_MIX || curveType == CurveAnimator.CurveType.FILTER_TIME) {
                for (int i = 0; i < getMaterialSize(); i++) {
                    strategy.setAnimatedValue(getMaterial(i), null, 1f, curveType);
                }
            }
            if (curveType == CurveAnimator.CurveType.X || curveType == CurveAnimator.CurveType.Y || curveType == CurveAnimator.CurveType.ROTATE)
                strategy.setAnimatedValue(parent.getNodeFace(), null, 0f, curveType);
            if (curveType == CurveAnimator.CurveType.ALPHA || curveType == CurveAnimator.CurveType.SCALE)
                strategy.setAnimatedValue(parent.getNodeFace(), null, 1f, curveType);
        }
    }

    /**
     * Returns the first child FilterMaterial whose filter type equals the curve's. It returns null
     * for non-filter curves or when no child matches, so two curves with the same filter type
     * resolve to the same child.
     */
    private FilterMaterial getMatchFilterMaterial(CurveAnimator curveAnimator) {
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_MIX || curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_TIME) {
            for (int i = 0; i < getMaterialSize(); i++) {
                MaterialPart part = getMaterial(i);
                if (part instanceof FilterMaterial) {
                    FilterMaterial fp = (FilterMaterial) part;
                    if (fp.getFilterType() == curveAnimator.getGpuFilterType()) {
                        return fp;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {
        // When the parent's node face is a decorator or wrapper, visiting stops here.
        // callAcceptAction reaches the base visit without this check.
        if (getParent() != null) {
            MaterialPart parent = getParent();
            MaterialPart tmp = parent.getNodeFace();
            if (tmp instanceof MaterialDecorator)
                return;
            if (tmp instanceof MaterialWrapper)
                return;
        }

        super.acceptAction(visitor);
    }

    public void addCurveAnimator(CurveAnimator curveAnimator) {
        // Each curve is routed by its type, and a curve of type NONE matches no branch and is
        // silently dropped.
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.X)
            xCurves.add(curveAnimator);
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.Y)
            yCurves.add(curveAnimator);
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.ROTATE)
            rotateCurves.add(curveAnimator);
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.SCALE)
            scaleCurves.add(curveAnimator);
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.ALPHA)
            alphaCurves.add(curveAnimator);
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_MIX)
            mixCurves.add(curveAnimator);
        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_TIME)
            filterTimeCurves.add(curveAnimator);
    }

    /**
     * Loads animatePath/config.json from the app assets, and it needs AppContextHolder.context to
     * be set. Existing curves and children are always cleared first. If the file is missing or is
     * not valid JSON, the method returns with nothing loaded. A failure partway keeps the curves
     * parsed so far, and leaves the type, end time and mirror flag unchanged.
     */
    public AnimateMaterial buildAnimateFromPath(AnimationType animationType, String animatePath) {
        //记录动画素材路径，克隆时使用
        this.animatePath = animatePath;

        //清理现有的动画设置
        clearAnimate();

        AssetManager assetManager = AppContextHolder.context.getAssets();
        JSONObject jObject = null;
        StringBuilder stringBuilder = new StringBuilder();
        //这是config.json配置路径，往下就是解析配置了。
        try (InputStream is = assetManager.open(animatePath + "/config.json");
             BufferedReader bf = new BufferedReader(new InputStreamReader(is), 4096)) {
            String line = bf.readLine();
            while (line != null) {
                stringBuilder.append(line);
                line = bf.readLine();
            }
            jObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jObject == null)
            return this;

        try{
            long animDur = 0L;
            boolean isMirroredRepeat = false;

            // A missing "extras" object throws here, and the catch below then ends parsing before
            // any curve is read.
            JSONObject jsonObject1 = jObject.getJSONObject("extras");
            if (!jsonObject1.isNull("Duration"))
                //获取动画时长
                animDur = jsonObject1.getLong("Duration");
            if (!jsonObject1.isNull("MirroredRepeat"))
                //获取是否镜像重复
                isMirroredRepeat = jsonObject1.getBoolean("MirroredRepeat");

            if (!jObject.isNull("anim")) {
                JSONArray animArray = jObject.getJSONArray("anim");
                for (int i = 0; i < animArray.length(); i++) {
                    CurveAnimator.CurveType curveType = CurveAnimator.CurveType.NONE;

                    JSONObject jObject2 = animArray.getJSONObject(i);
                    if (!jObject2.isNull("CurveType")) {//曲线类型
                        String curveTypeName = jObject2.getString("CurveType");
                        CurveAnimator.CurveType curveTypes[] = CurveAnimator.CurveType.values();
                        for (CurveAnimator.CurveType type : curveTypes) {
                            // Names match the enum in lower case with Locale.ROOT, so FILTER_MIX
                            // must be written "filter_mix". An unknown name stays NONE.
                            if (type.name().toLowerCase(Locale.ROOT).equals(curveTypeName)) {
                                curveType = type;
                                break;
                            }
                        }
                    }
                    long startTime = 0L;
                    if (!jObject2.isNull("StartTime"))//开始时间
                        startTime = jObject2.getLong("StartTime");
                    long endTime = 0L;
                    if (!jObject2.isNull("EndTime"))//结束时间
                        endTime = jObject2.getLong("EndTime");

                    float[] rotateCentre = null;
                    if (!jObject2.isNull("RotateCentre")) {//旋转中心点
                        JSONArray rotateCentreArray = jObject2.getJSONArray("RotateCentre");
                        rotateCentre = new float[2];
                        for (int j = 0; j < rotateCentreArray.length(); j++)
                            rotateCentre[j] = (float) rotateCentreArray.getDouble(j);
                    }

                    GPUFilterType gpuFilterType = null;
                    if (!jObject2.isNull("GPUFilterType")) {//shader类型
                        String gpuFilterTypeName = jObject2.getString("GPUFilterType");
                        GPUFilterType[] gpuFilterTypes = GPUFilterType.values();
                        for (GPUFilterType type : gpuFilterTypes) {
                            // Filter names, unlike curve types, must match the enum name exactly,
                            // including case.
                            if (type.name().equals(gpuFilterTypeName)) {
                                gpuFilterType = type;
                                break;
                            }
                        }
                    }

                    float curveValueRange = 0f;
                    if (!jObject2.isNull("CurveValueRange")) {//值范围
                        curveValueRange = (float) jObject2.getDouble("CurveValueRange");
                    }

                    Path path = null;
                    if (!jObject2.isNull("CurvePath")) {//曲线路径
                        String curvePath = jObject2.getString("CurvePath");
                        SvgPathLoader svgPathLoader = new SvgPathLoader(AppContextHolder.context, animatePath + "/" + curvePath);
                        svgPathLoader.load();
                        Path p = svgPathLoader.getPath();
                        float svgWidth = svgPathLoader.getWidth();
                        float svgHeight = svgPathLoader.getHeight();
                        //将曲线归一化到单位尺寸
                        Matrix matrix = new Matrix();
                        // Scaling by 1/width and 1/height maps the SVG into a unit box. For
                        // example, a point at (100, 50) in a 200×100 SVG becomes (0.5, 0.5).
                        matrix.postScale(1f / svgWidth, 1f / svgHeight);
                        path = new Path();
                        path.addPath(p, matrix);
                    }

                    CurveAnimator curveAnimator = new CurveAnimator(path, curveType);
                    curveAnimator.setStartTime(startTime);
                    curveAnimator.setEndTime(endTime);
                    curveAnimator.setValueRange(curveValueRange);
                    curveAnimator.setGpuFilterType(gpuFilterType);
                    curveAnimator.setRotateCentre(rotateCentre);
                    curveAnimator.buildCurve();//创建运动曲线

                    // The filter child spans the same start and end as its curve, which lets the
                    // filter be active only while that curve runs.
                    if (gpuFilterType != null) {
                        final MaterialPart filterPart = new FilterMaterial(gpuFilterType);
                        filterPart.setStartTime(startTime);
                        filterPart.setEndTime(endTime);
                        addMaterial(filterPart);
                    }
                    this.addCurveAnimator(curveAnimator);
                }
            }
            setAnimationType(animationType);
            // Only the end time is set from Duration, so the span runs from the current start to
            // Duration.
            setEndTime(animDur);
            setMirroredRepeat(isMirroredRepeat);
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Calls the base visit directly, with no check on the parent's node face.
     */
    public void callAcceptAction(MaterialVisitor visitor) {
        super.acceptAction(visitor);
    }

    //改变动画时长、起止时间
    protected void changeCurvesDur() {
        // A zero animateDuration means no base length has been recorded yet, because setParent and
        // onRestoreFromMemento set it. Without this check the scale below would divide by zero.
        if (animateDuration == 0)//无动画不继续改变动画时长
            return;
        long newDur = getDuration();
        // Everything scales by the ratio of the new length to the old, and the new length becomes
        // the base for the next call. For example, a base of 1000 and a new length of 1500 give a
        // scale of 1.5.
        double animTimeScale = (double) newDur / animateDuration;
        animateDuration = newDur;

        List<CurveAnimator> curveAnimators = new ArrayList<>();
        curveAnimators.addAll(xCurves);
        curveAnimators.addAll(yCurves);
        curveAnimators.addAll(rotateCurves);
        curveAnimators.addAll(scaleCurves);
        curveAnimators.addAll(alphaCurves);
        curveAnimators.addAll(mixCurves);
        curveAnimators.addAll(filterTimeCurves);
        for (CurveAnimator animator : curveAnimators) {
            animator.postAnimTimeScale((float) animTimeScale);
        }

        for (int i = 0; i < getMaterialSize(); i++) {//子素材时间跟随缩放
            MaterialPart materialPart = getMaterial(i);
            // The length is read before the start moves, because the new end is the scaled start
            // plus the scaled length. With a scale of 1.5, a child at 200–600 becomes 300–900.
            long dur = materialPart.getDuration();
            materialPart.setStartTime((long) (materialPart.getStartTime() * animTimeScale));
            materialPart.setEndTime(materialPart.getStartTime() + (long) (dur * animTimeScale));
        }
    }

    //清理动画和幕后shader
    public void clearAnimate() {
        // Removing every child also removes the FilterMaterial children that buildAnimateFromPath
        // added for filter curves.
        xCurves.clear();
        yCurves.clear();
        rotateCurves.clear();
        scaleCurves.clear();
        alphaCurves.clear();
        mixCurves.clear();
        filterTimeCurves.clear();

        while (getMaterialSize() > 0) {
            delMaterial(0);
        }
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public AnimatedStrategy getStrategy() {
        return strategy;
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        //创建一个新的、相同动画素材对象
        AnimateMaterial animateMaterial = new AnimateMaterial();
        return animateMaterial;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        AnimationMaterialMeo animationMaterialMeo = new AnimationMaterialMeo();
        return animationMaterialMeo;
    }

    //移动自身时间到主素材
    protected void moveTimeFromParent(MaterialPart parent) {
        // IN and OUT first shift the whole span so that its start, or its end, lines up with the
        // main material's.
        MaterialPart mainMaterial = parent.getMainMaterial();
        //头部的动画
        if (animationType == AnimationType.IN)
            move(mainMaterial.getStartTime() - getStartTime());
        //尾部的动画
        if (animationType == AnimationType.OUT)
            move(mainMaterial.getEndTime() - getEndTime());

        // The allowed length starts as the main material's duration and shrinks to the gap before
        // any other animation. For example, with the main material at 0–5000, an IN animation of
        // 1200 and another animation starting at 800, the end is trimmed to start+800. If that
        // other animation started at 50, the gap would be under 100 and this animation would be
        // removed.
        long minDur = mainMaterial.getDuration();//为头部动画和尾部动画准备
        if (animationType == AnimationType.IN) {
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {//不与其他动画重叠
                MaterialPart part = mainMaterial.getMaterial(i);
                if (!(part instanceof AnimateMaterial))
                    continue;
                if (part == this)
                    continue;
                long dur = part.getStartTime() - mainMaterial.getStartTime();
                if (dur < minDur)
                    minDur = dur;
            }
            if (minDur < 100)
                mainMaterial.delMaterial(this);
            else if (getDuration() > minDur)
                setEndTime(getStartTime() + minDur);
        }
        if (animationType == AnimationType.OUT) {
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {//不与其他动画重叠
                MaterialPart part = mainMaterial.getMaterial(i);
                if (!(part instanceof AnimateMaterial))
                    continue;
                if (part == this)
                    continue;
                // For OUT, the gap is measured from each other animation's end to the main
                // material's end, and the start is trimmed toward the end.
                long dur = mainMaterial.getEndTime() - part.getEndTime();
                if (dur < minDur)
                    minDur = dur;
            }
            if (minDur < 100)
                mainMaterial.delMaterial(this);
            else if (getDuration() > minDur)
                setStartTime(getEndTime() - minDur);
        }
        if (animationType == AnimationType.FREE) {
            List<AnimateMaterial> freeParts = new ArrayList<>();
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                MaterialPart part = mainMaterial.getMaterial(i);
                if (part instanceof AnimateMaterial && part != this)
                    freeParts.add((AnimateMaterial) part);
            }
            // For FREE, the end is first clamped to the main material's end. The animation is
            // removed if its start falls inside another animation. Otherwise its end is pulled
            // back to 1 before any animation that contains it.
            long tmpStartTime = getStartTime();
            long tmpEndTime = getEndTime();
            if (tmpEndTime > mainMaterial.getEndTime())
                tmpEndTime = mainMaterial.getEndTime();

            for (AnimateMaterial freePart : freeParts) {
                if (freePart.contains(tmpStartTime) && freePart != this) {
                    mainMaterial.delMaterial(this);
                    return;
                }
            }
            for (AnimateMaterial freePart : freeParts) {
                if (freePart.contains(tmpEndTime) && freePart != this)
                    tmpEndTime = freePart.getStartTime() - 1;
            }
            // A FREE span is kept only if at least 100 remains inside the main material. For
            // example, 1000–3000 beside another animation at 2500–4000 becomes 1000–2499.
            if (tmpEndTime > tmpStartTime && tmpEndTime - tmpStartTime >= 100 && tmpEndTime <= mainMaterial.getEndTime()) {
                setStartTime(tmpStartTime);
                setEndTime(tmpEndTime);
            } else {
                mainMaterial.delMaterial(this);
            }
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onAnimationMaterial(this);
    }

    @Override
    protected void onClone(MaterialPart part) {
        if (part instanceof AnimateMaterial) {
            AnimateMaterial animateMaterial = (AnimateMaterial) part;
            // Rebuilding happens only when this object was itself built, meaning both its path and
            // type are set.
            if (animatePath != null && animationType != null) {
                //克隆的的前提是我自己已经是一个动画素材了。
                animateMaterial.buildAnimateFromPath(animationType, animatePath);
            }
        }
        super.onClone(part);
    }

    //保存到memento
    @Override
    protected void onCreateMemento(MaterialPartMeo materialMeo) {
        super.onCreateMemento(materialMeo);
        // Only the path and type are saved, because restoring rebuilds the curves and filter
        // children from the path.
        if (materialMeo instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animationMaterialMeo = (AnimationMaterialMeo) materialMeo;
            animationMaterialMeo.setAnimatePath(animatePath);
            animationMaterialMeo.setAnimationType(animationType);
        }
    }

    //初始化
    @Override
    protected void onIniMaterial() {
        // The lists must exist before buildAnimateFromPath runs, because that method clears them
        // first.
        xCurves = new ArrayList<>();
        yCurves = new ArrayList<>();
        rotateCurves = new ArrayList<>();
        scaleCurves = new ArrayList<>();
        alphaCurves = new ArrayList<>();
        mixCurves = new ArrayList<>();
        filterTimeCurves = new ArrayList<>();
    }

    @Override
    public void onMaterialUpdated(MaterialPart sourcePart, MaterialChangeType changeType) {
        // sourcePart is the observed parent. A parent change resets the animated values, and a
        // timing change fits the span again.
        if (changeType == MaterialChangeType.PARENT_CHANGE)
            //重置成初始状态
            resetAnimateValues(sourcePart);

        if (changeType == MaterialChangeType.TIMING_CHANGE)
            //移动自身时间到主素材（自动跟随）
            moveTimeFromParent(sourcePart);
        if (changeType == MaterialChangeType.MATERIALS_COUNT_CHANGE) {
            //如果父素材不含本素材，则移除观察者
            boolean isFindAnimator = false;
            for (int i = 0; i < sourcePart.getMaterialSize(); i++) {
                MaterialPart part = sourcePart.getMaterial(i);
                if (part == this) {
                    isFindAnimator = true;
                    break;
                }
            }
            // When the parent no longer lists this object among its children, its animated values
            // are reset and it stops observing, so later updates from that parent are ignored.
            if (!isFindAnimator) {
                resetAnimateValues(sourcePart);
                sourcePart.delObserver(this);//移除观察者
            }
            return;
        }
    }

    //从memento中还原素材
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo partMeo) {
        if (partMeo instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animationMaterialMeo = (AnimationMaterialMeo) partMeo;
            // The animation is rebuilt only if it isn't already built. animateDuration is then
            // taken from the config length before the base restore sets the saved times, so the
            // changeCurvesDur below scales from the config length to the restored one. For
            // example, 1000 restored as 2000 gives a scale of 2.
            if (animatePath == null || animationType == null) {
                this.buildAnimateFromPath(animationMaterialMeo.getAnimationType(), animationMaterialMeo.getAnimatePath());//恢复shader
                animateDuration = getDuration();
            }
        }
        super.onRestoreFromMemento(partMeo);
        changeCurvesDur();
    }

    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);
        // Rescaling happens only while the object is attached. A detached object just stores the
        // new time.
        if (getParent() != null)//改变动画时长、起止时间
            changeCurvesDur();
    }

    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        if (getParent() != null)//改变动画时长、起止时间
            changeCurvesDur();
    }

    @Override
    protected void onUpdatePlayTime(PlayTime parentTime) {
        if (getParent() == null)
            return;
        // The strategy is chosen once: CropStrategy when mirrored repeat is on and the grandparent
        // is a VideoLayerMaterial, otherwise TransStrategy. Later changes to the mirror flag don't
        // replace it.
        if (strategy == null) {
            if (isMirroredRepeat && getParent().getParent() instanceof VideoLayerMaterial)
                setStrategy(new CropStrategy(this));
            else
                setStrategy(new TransStrategy(this));
        }
        // The parent time's duration serves as the current position, so position 3200 with a start
        // of 3000 gives a local time of 200. A negative local time, before the start, selects each
        // list's first curve.
        long localTimeMs = parentTime.getDuration() - getStartTime();

        //设置成对应的动画状态数据
        findCurves(xCurves, localTimeMs, CurveAnimator.CurveType.X);
        findCurves(yCurves, localTimeMs, CurveAnimator.CurveType.Y);
        findCurves(rotateCurves, localTimeMs, CurveAnimator.CurveType.ROTATE);
        findCurves(scaleCurves, localTimeMs, CurveAnimator.CurveType.SCALE);
        findCurves(alphaCurves, localTimeMs, CurveAnimator.CurveType.ALPHA);
        findCurves(mixCurves, localTimeMs, CurveAnimator.CurveType.FILTER_MIX);
        findCurves(filterTimeCurves, localTimeMs, CurveAnimator.CurveType.FILTER_TIME);
    }

    public void resetAnimateValues(MaterialPart materialPart) {
        // The reset applies to the part's transform, to the PipWrapper, ShapeDecor and
        // MaskDecorPart that SyncAction reports within the part, and to the main material when it
        // is a TextureMaterial.
        Transform transform = materialPart.getTransform();
        if (transform != null) {
            transform.getAnimated().resetAnimateValues();
        }

        SyncAction typeFinderVisitor = new SyncAction(PipWrapper.class, materialPart);
        materialPart.acceptAction(typeFinderVisitor);
        PipWrapper pipWrapper = (PipWrapper) typeFinderVisitor.getResult();
        if (pipWrapper != null) {
            pipWrapper.getAnimated().resetAnimateValues();
        }

        typeFinderVisitor = new SyncAction(ShapeDecor.class, materialPart);
        materialPart.acceptAction(typeFinderVisitor);
        ShapeDecor shapeDecor = (ShapeDecor) typeFinderVisitor.getResult();
        if (shapeDecor != null) {
            shapeDecor.getAnimated().resetAnimateValues();
        }
        typeFinderVisitor = new SyncAction(MaskDecorPart.class, materialPart);
        materialPart.acceptAction(typeFinderVisitor);
        MaskDecorPart maskPart = (MaskDecorPart) typeFinderVisitor.getResult();
        if (maskPart != null) {
            maskPart.getAnimated().resetAnimateValues();
        }

        if (materialPart.getMainMaterial() instanceof TextureMaterial) {
            ((TextureMaterial) materialPart.getMainMaterial()).getAnimated().resetAnimateValues();
        }

        materialPart.getMainMaterial();
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setMirroredRepeat(boolean ismirroredRepeat) {
        this.isMirroredRepeat = ismirroredRepeat;
    }

    @Override
    protected void setParent(MaterialPart parent) {
        super.setParent(parent);
        // A material with no animation type, meaning it was never built, does not observe the
        // parent or move its span. The base length is recorded after placement, so later rescaling
        // is measured from the placed length.
        if (parent != null && animationType != null) {
            parent.addObserver(this);//添加观察者
            moveTimeFromParent(parent);
            animateDuration = getDuration();
        }
    }

    public void setStrategy(AnimatedStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void updatePlayTime(PlayTime parentTime) {
        super.updatePlayTime(parentTime);
        MaterialPart parent = getParent();
        if (parent == null)
            return;
        // On frame times, each sibling animation checks whether any animation covers the time.
        // Only the last AnimateMaterial in the parent's order resets the node face, so the reset
        // happens once per uncovered frame.
        if (parentTime.getTimeType() == PlayTime.PlayTimeType.FRAME) {//(可能存在另外的素材包含当前时间)
            boolean isOverlap = false;//判断是否当前时间无素材
            MaterialPart lastAnimateMaterial = null;
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart p = parent.getMaterial(i);
                if (p instanceof AnimateMaterial) {
                    if (isOverlap == false)//是否有素材包含当前时间
                        isOverlap = p.contains(parentTime.getDuration());
                    lastAnimateMaterial = p;
                }
            }
            if (isOverlap == false) {//无素材重置动画特效到初始状态
                //getParent()不为空进来
                if (lastAnimateMaterial == this) {
                    MaterialPart nodeFace = parent.getNodeFace();
                    resetAnimateValues(nodeFace);
                }
            }
        }
    }
}
