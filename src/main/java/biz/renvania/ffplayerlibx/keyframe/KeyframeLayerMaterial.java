/*
 * Keeps a material's keyframes as its own children and plays them back into that material's
 * transform and text. addKeyframe copies the target's current matrices, and for text its colours
 * and shadow, into states inside a new keyframe; children are re-sorted whenever their count
 * changes. On each play update, the last keyframe at or before the time and the one after it yield
 * play states, which are cached per state class and written back through apply.
 */
package biz.renvania.ffplayerlibx.keyframe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.mask.PlaySpeedDecor;
import app.sync.SyncAction;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * The keyframes of the material it is laid over, in time order. A keyframe keeps the material's
 * transform and, for text, its colours and shadow. While playing, the material takes the values
 * between the keyframes around the play time, and those of the nearest keyframe outside them.
 * Keyframe times are in the material's own time: under a speed change, the changed time.
 */
public class KeyframeLayerMaterial extends BaseMaterial {

    /**
     * How far a keyframe may lie from a time and still be found there; the bound itself counts as
     * a match.
     */
    private long findKeyframeRange = 200;

    /**
     * The field is transient, so Java serialization leaves it out; it is rebuilt on the next play
     * update.
     */
    private transient Map<Class<?>, KeyframeState> playStates;

    @Override
    protected void onIniMaterial() {
        setInfinite(true);
    }

    /** The material the keyframes belong to, as its parent shows it. */
    private MaterialPart getTarget() {
        MaterialPart parent = getParent();
        return parent != null ? parent.getNodeFace() : null;
    }

    private long toKeyTime(long time) {
        // When no speed decor is found for the target, the time is used unchanged; otherwise the
        // decor's scaleToSpeed converts it.
        PlaySpeedDecor decor = new SyncAction<>(PlaySpeedDecor.class, getTarget()).find();
        return decor != null ? decor.scaleToSpeed(time) : time;
    }

    /** Records the material's state at the time, replacing a keyframe found there. */
    public void addKeyframe(PlayTime playTime) {
        MaterialPart target = getTarget();
        if (target == null) {
            return;
        }
        KeyframeMaterial old = getKeyframe(playTime);
        // A keyframe already within the find range is removed first, so recording twice at one
        // time replaces the keyframe rather than adding another.
        if (old != null) {
            delChild(old);
        }
        List<KeyframeState> states = new ArrayList<>();
        // Starts from the state's defaults; the three matrix arrays are then overwritten from the
        // target's transform.
        TransformState transformState = (TransformState) ((KeyframeState) new TransformState()).createDefaultSate();
        Transform transform = target.getTransform();
        transform.getTransMatValues(transformState.getTransMat());
        transform.getScaleMatValues(transformState.getScaleMat());
        transform.getRotateMatValues(transformState.getRotateMat());
        states.add(transformState);
        // Text values are kept only when the target's main material is text; otherwise the
        // keyframe holds the transform alone.
        if (target.getMainMaterial() instanceof TextMaterial) {
            TextMaterial text = (TextMaterial) target.getMainMaterial();
            TextState textState = (TextState) ((KeyframeState) new TextState()).createDefaultSate();
            textState.setTextColor(text.getTextColor());
            textState.setShadowColor(text.getShadowColor());
            textState.setBorderColor(text.getBorderColor());
            textState.setBorderAlpha(text.getBorderAlpha());
            textState.setBgColor(text.getBgColor());
            textState.setBgAlpha(text.getBgAlpha());
            textState.setBgRound(text.getBgRound());
            textState.setDxShadow(text.getDxShadow());
            textState.setDyShadow(text.getDyShadow());
            textState.setRadiusShadow(text.getRadiusShadow());
            textState.setCurveValue(text.getCurveValue());
            states.add(textState);
        }
        // The stored time goes through the same speed conversion as lookups in getKeyframe, so
        // both compare in the material's own time.
        addChild(new KeyframeMaterial(toKeyTime(playTime.getTimestamp()), states));
    }

    /** The keyframe within the find range of the time, or null. */
    public KeyframeMaterial getKeyframe(long time) {
        long keyTime = toKeyTime(time);
        // Children are in start-time order, so the earliest keyframe in range wins. With keyframes
        // at 1000 and 1150, time 1100 and range 200, the one at 1000 is returned.
        for (int i = 0; i < getChildSize(); i++) {
            KeyframeMaterial keyframe = getChild(i);
            if (Math.abs(keyframe.getKeyTimestamp() - keyTime) <= findKeyframeRange) {
                return keyframe;
            }
        }
        return null;
    }

    public KeyframeMaterial getKeyframe(PlayTime playTime) {
        return getKeyframe(playTime.getTimestamp());
    }

    public void setFindKeyframeRange(long findKeyframeRange) {
        this.findKeyframeRange = findKeyframeRange;
    }

    @Override
    public KeyframeMaterial getChild(int index) {
        return (KeyframeMaterial) super.getChild(index);
    }

    @Override
    public boolean addChild(int index, MaterialPart... child) {
        for (MaterialPart part : child) {
            // If any part is not a keyframe, the whole call is rejected, including the keyframes
            // passed with it.
            if (!(part instanceof KeyframeMaterial)) {
                return false;
            }
        }
        return super.addChild(index, child);
    }

    @Override
    protected void onChangedChildCount() {
        List<MaterialPart> sorted = new ArrayList<>(children);
        // The sort is stable, so keyframes with equal start times keep their insertion order. The
        // scan in onUpdatePlayTime depends on this order.
        Collections.sort(sorted, (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        children.clear();
        children.addAll(sorted);
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
        MaterialPart target = getTarget();
        if (target == null || getChildSize() == 0) {
            return;
        }
        long time = playTime.getTime();
        KeyframeMaterial from = null;
        KeyframeMaterial to = null;
        for (int i = 0; i < getChildSize(); i++) {
            KeyframeMaterial keyframe = getChild(i);
            // The loop ends with the last keyframe at or before the time and the child after it.
            // With keyframes at 0, 1000 and 2000 and time 1500, from is 1000 and to is 2000.
            if (keyframe.getKeyTimestamp() <= time) {
                from = keyframe;
                to = getChild(i + 1);
            }
        }
        if (from == null) {
            // Before the first keyframe, the first one is used and there is no next keyframe.
            from = getChild(0);
        }
        if (playStates == null) {
            playStates = new HashMap<>();
        }
        for (KeyframeState state : from.getStates()) {
            KeyframeState next = null;
            if (to != null) {
                for (KeyframeState candidate : to.getStates()) {
                    // When the next keyframe holds several states of this class, the last one is
                    // matched.
                    if (candidate.getClass() == state.getClass()) {
                        next = candidate;
                    }
                }
            }
            KeyframeState play = playStates.get(state.getClass());
            // There is one play state per state class, created from the first state seen and
            // reused afterwards.
            if (play == null) {
                play = state.createPlaySate();
                playStates.put(state.getClass(), play);
            }
            // updateAnimTime gets the time, the cached play state and the matching state of the
            // next keyframe, which is null when there is none. apply then writes the play state
            // into the target.
            state.updateAnimTime(time, play, next);
            apply(target, play);
        }
    }

    private static void apply(MaterialPart target, KeyframeState play) {
        if (play instanceof TransformState) {
            TransformState state = (TransformState) play;
            // The target's matrices are set from the play state's arrays; a null array leaves its
            // matrix unchanged.
            target.getTransform().setMatValues(state.getTransMat(), state.getScaleMat(), state.getRotateMat());
        } else if (play instanceof TextState && target.getMainMaterial() instanceof TextMaterial) {
            TextState state = (TextState) play;
            TextMaterial text = (TextMaterial) target.getMainMaterial();
            text.setTextColor(state.getTextColor());
            text.setShadowColor(state.getShadowColor());
            text.setBorderColor(state.getBorderColor());
            text.setBorderAlpha(state.getBorderAlpha());
            text.setBgColor(state.getBgColor());
            text.setBgAlpha(state.getBgAlpha());
            text.setBgRound(state.getBgRound());
            text.setDxShadow(state.getDxShadow());
            text.setDyShadow(state.getDyShadow());
            text.setRadiusShadow(state.getRadiusShadow());
            text.setCurveValue(state.getCurveValue());
        }
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // The clone starts as a new layer with the default find range.
        return new KeyframeLayerMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new KeyframeLayerMaterialMeo();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
    }
}
