/*
 * Collects the AnimateMaterial children of a node and later sends a visitor to each of them.
 * screening must run first to fill the list. acceptAction then calls callAcceptAction on each
 * child, which skips the early return that AnimateMaterial.acceptAction makes when the parent's
 * node face is a decorator or wrapper.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;

import java.util.ArrayList;
import java.util.List;

public class AnimateActorTransmit {

    private List<AnimateMaterial> extMaterials = new ArrayList<>();

    public void acceptAction(MaterialVisitor visitor) {
        // One try wraps the whole loop, so an exception from any material is printed and ends the
        // pass, and later materials are not visited on this call.
        try {
            if (extMaterials == null)
                return;

            for (AnimateMaterial material : extMaterials) {
                if (material == null)
                    continue;

                material.callAcceptAction(visitor);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void screening(MaterialPart materialPart) {

        List<AnimateMaterial> animateMaterialList = new ArrayList<>();

        // Only a part that is its own node face is scanned. For any other part the list ends up
        // empty.
        if (materialPart.getNodeFace() == materialPart) {

            for (int i=0; i<materialPart.getMaterialSize(); ++i) {
                MaterialPart material = materialPart.getMaterial(i);
                if (material == null)
                    continue;

                if (material instanceof AnimateMaterial)
                    animateMaterialList.add((AnimateMaterial) material);
            }

        }

        // The list is replaced, not merged, so materials from an earlier screening are dropped.
        extMaterials = animateMaterialList;

    }
}
