package biz.renvania.ffplayerlibx.keyframe;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * One keyframe: the states its material had at the keyframe's time. It moves with its material.
 */
public class KeyframeMaterial extends MaterialPart {

    private final List<KeyframeState> states = new ArrayList<>();

    public KeyframeMaterial(long keyTimestamp, List<KeyframeState> states) {
        this.states.addAll(states);
        setStartTime(keyTimestamp);
        setEndTime(keyTimestamp);
        for (KeyframeState state : states) {
            state.iniState(keyTimestamp);
        }
    }

    public long getKeyTimestamp() {
        return getStartTime();
    }

    public List<KeyframeState> getStates() {
        return states;
    }

    @Override
    protected void onMove(long offset) {
        super.onMove(offset);
        for (KeyframeState state : states) {
            state.iniState(getStartTime());
        }
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        List<KeyframeState> copies = new ArrayList<>();
        for (KeyframeState state : states) {
            copies.add(state.clone());
        }
        return new KeyframeMaterial(getKeyTimestamp(), copies);
    }

    /** Keyframes have no memento type of their own yet, so they are not saved. */
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
    }

    @Override
    protected void onRelease() {
    }
}
