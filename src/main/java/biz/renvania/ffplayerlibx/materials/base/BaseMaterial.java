package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the composite materials: time updates, visits, clones, releases and restores reach
 * the children and the materials as well as this material.
 */
public abstract class BaseMaterial extends MaterialGroup {

    @Override
    public void updatePlayTime(PlayTime playTime) {
        super.updatePlayTime(playTime);
        for (MaterialPart child : children) {
            child.updatePlayTime(playTime);
        }
        for (MaterialPart material : materials) {
            material.updatePlayTime(playTime);
        }
    }

    /**
     * Visits the children, then the materials, then this material, when the visit time falls in
     * this material's range (or is -1, which means any time).
     */
    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlayTime playTime = visitor.getVisitTime();
        if (playTime == null) {
            return;
        }
        long time = playTime.getTimestamp();
        if (!isInfinite() && time != -1L && !contains(time)) {
            return;
        }
        for (MaterialPart child : children) {
            child.acceptAction(visitor);
        }
        for (MaterialPart material : materials) {
            material.acceptAction(visitor);
        }
        onAcceptAction(visitor);
    }

    /** Moves this material and, with it, what it is made of and what lies over it. */
    @Override
    protected void onMove(long offset) {
        super.onMove(offset);
        for (MaterialPart child : children) {
            child.move(offset);
        }
        for (MaterialPart material : materials) {
            material.move(offset);
        }
    }

    @Override
    protected void onClone(MaterialPart newMaterialPart) {
        super.onClone(newMaterialPart);
        for (MaterialPart child : children) {
            MaterialPart copy = child.clone();
            if (copy != null) {
                newMaterialPart.addChild(copy);
            }
        }
        for (MaterialPart material : materials) {
            MaterialPart copy = material.clone();
            if (copy != null) {
                newMaterialPart.addMaterial(copy);
            }
        }
    }

    /**
     * Restores this material, then rebuilds both lists from the memento: a part whose originator
     * mark matches a saved one is restored in place, the others are made anew, and parts the
     * memento does not hold are taken out.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (restoreList(children, memento.getChildrenMeo())) {
            notifyUpdateChildCount();
        }
        if (restoreList(materials, memento.getMaterialsMeo())) {
            notifyUpdateMaterialCount();
        }
    }

    private boolean restoreList(List<MaterialPart> list, List<MaterialPartMeo> meoList) {
        List<MaterialPart> old = new ArrayList<>(list);
        List<MaterialPart> restored = new ArrayList<>();
        if (meoList != null) {
            for (MaterialPartMeo meo : meoList) {
                if (meo == null) {
                    continue;
                }
                MaterialPart part = null;
                for (MaterialPart candidate : old) {
                    if (candidate.getOriginatorMark() == meo.getOriginatorMark()) {
                        part = candidate;
                        break;
                    }
                }
                if (part == null) {
                    part = meo.instanceMaterialObject();
                }
                if (part != null) {
                    part.restoreFromMemento(meo);
                    restored.add(part);
                }
            }
        }
        if (old.isEmpty() && restored.isEmpty()) {
            return false;
        }
        list.clear();
        list.addAll(restored);
        for (MaterialPart part : old) {
            if (!restored.contains(part)) {
                detach(part);
            }
        }
        for (MaterialPart part : restored) {
            if (!old.contains(part)) {
                attach(part);
            }
        }
        return true;
    }

    @Override
    protected void onRelease() {
        for (MaterialPart child : children) {
            child.release();
        }
        for (MaterialPart material : materials) {
            material.release();
        }
    }
}
