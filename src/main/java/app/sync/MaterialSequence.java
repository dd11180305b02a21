/*
 * Holds a materials list that updateSequence refills from the subclass's onUpdateSequence result.
 */
package app.sync;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialSequence{

    private List<MaterialPart> materials = new ArrayList<>();

    public List<MaterialPart> getMaterials() {
        return materials;
    }

    /**
     * getMaterials returns this same list, so callers see each refill.
     */
    public void updateSequence(){
        this.materials.clear();
        List orderMList = this.onUpdateSequence();
        this.materials.addAll(orderMList);
    }

    public abstract List onUpdateSequence();

}
