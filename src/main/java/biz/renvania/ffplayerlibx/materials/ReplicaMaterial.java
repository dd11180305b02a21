/*
 * Material with no state of its own: its only behaviour is reporting itself to a visitor through
 * onReplicaMaterial and saving into a ReplicaMaterialMeo. Its play-time, setup and child- and
 * material-count hooks all do nothing, so what it holds is whatever BaseMaterial keeps.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.ReplicaMaterialMeo;

/**
 * 复制的贴纸材质
 */
public class ReplicaMaterial extends BaseMaterial {
    
    
    public ReplicaMaterial() {
        super();
    }
    
    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
    
    }
    
    @Override
    protected void onIniMaterial() {
    
    }
    
    @Override
    protected MaterialPart instanceCloneMaterial() {
        // A fresh instance is the whole copy at this level, since this class adds no fields for
        // onClone to fill.
        return new ReplicaMaterial();
    }
    
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ReplicaMaterialMeo();
    }
    
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onReplicaMaterial(this);
    }
    
    @Override
    protected void onChangedChildCount() {
    
    }
    
    @Override
    protected void onChangedMaterialsCount() {
    
    }
}
