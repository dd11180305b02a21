/*
 * Holds one keyframe as a material part whose start and end are both the key time, with its own
 * clones of the states it was given, each stamped with that time. Moving the part stamps every
 * state again with the start time. Cloning builds a new keyframe from the current states, and a
 * memento carries another set of clones. Play-time updates, visits, init and release do nothing
 * here.
 */
package biz.renvania.ffplayerlibx.keyframe;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * One keyframe: the states its material had at the keyframe's time. It moves with its material,
 * and keeps its own copies of the states it is given.
 */
public class KeyframeMaterial extends MaterialPart {

    private final List<KeyframeState> states = new ArrayList<>();

    public KeyframeMaterial(long keyTimestamp, List<KeyframeState> states) {
        for (KeyframeState state : states) {
            KeyframeState copy = state.clone();
            // Stamps the copy with this keyframe's time, so it does not keep the time of the state
            // it came from.
            copy.iniState(keyTimestamp);
            this.states.add(copy);
        }
        setStartTime(keyTimestamp);
        setEndTime(keyTimestamp);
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
            // Runs after super.onMove, so each state gets the start time as that call leaves it.
            state.iniState(getStartTime());
        }
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Passing the live list is enough, because the constructor clones each state and stamps it
        // again. The new keyframe shares no state objects with this one.
        return new KeyframeMaterial(getKeyTimestamp(), states);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        List<KeyframeState> copies = new ArrayList<>();
        for (KeyframeState state : states) {
            // The memento gets its own clones rather than the objects in the live list.
            copies.add(state.clone());
        }
        KeyframeMaterialMeo memento = new KeyframeMaterialMeo();
        memento.setStates(copies);
        return memento;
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
