package biz.renvania.ffplayerlibx.mementos.materials;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeState;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a KeyframeMaterial: the states its material had at the keyframe's time.
 */
public class KeyframeMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private final ArrayList<KeyframeState> states = new ArrayList<>();

    /** The keyframe rebuilt from this memento keeps its own copies of the states. */
    @Override
    public MaterialPart instanceMaterialObject() {
        return new KeyframeMaterial(getStartTime(), states);
    }

    public void setStates(List<KeyframeState> states) {
        this.states.clear();
        this.states.addAll(states);
    }
}
