/*
 * Texture material used as a cover: it only reports itself to a visitor when the visit time is
 * marked visible. Clones and mementos use CoverMaterial and CoverMaterialMeo, while clone and
 * split themselves are the inherited TextureMaterial behaviour.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CoverMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

/**
 * 封面的材质
 */
public class CoverMaterial extends TextureMaterial {
    
    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new CoverMaterial();
    }
    
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new CoverMaterialMeo();
    }
    
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        // Returns before the callback when the visitor's current time is not visible, so the
        // visitor handles the cover only while it shows.
        if (!visitor.getVisitTime().isVisible()) {
            return;
        }
        
        visitor.onCoverMaterial(this);
    }
    
    @Override
    public CloneableSplittable splitByTimeAsSplittable(long splitTime) {
        return splitByTime(splitTime);
    }
    
    @Override
    public CloneableSplittable cloneAsSplittable() {
        return clone();
    }
    
    @Override
    public TextureMaterial splitByTime(long splitTime) {
        return super.splitByTime(splitTime);
    }
    
    @Override
    public TextureMaterial clone() {
        return super.clone();
    }
}
