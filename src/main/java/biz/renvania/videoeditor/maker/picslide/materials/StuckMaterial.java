/*
 * Single time marker stored as a child of StuckLayerMaterial, carrying one stuck timestamp through
 * cloning and mementos. Its start time equals that timestamp, which is what the layer checks when
 * pruning after timing changes.
 */
package biz.renvania.videoeditor.maker.picslide.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.videoeditor.maker.picslide.mementos.StuckMaterialMeo;

public class StuckMaterial extends MaterialPart {

    protected long stuckTimestamp;


    public StuckMaterial(long timestamp) {
        this.stuckTimestamp = timestamp;
        // The start time equals the marker time and the end is one unit later, so a marker at 500
        // spans 500 to 501.
        setStartTime(timestamp);
        setEndTime(timestamp + 1L);
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlayTime time) {
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onClone(MaterialPart materialPart) {
        super.onClone(materialPart);
        if (!(materialPart instanceof StuckMaterial)) {
            return;
        }
        StuckMaterial textPart = (StuckMaterial) materialPart;
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // The clone is rebuilt from the timestamp, so it gets the same start and end times.
        return new StuckMaterial(stuckTimestamp);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new StuckMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (!(memento instanceof StuckMaterialMeo)) {
            return;
        }
        ((StuckMaterialMeo) memento).setStuckTimestamp(stuckTimestamp);
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (!(memento instanceof StuckMaterialMeo)) {
            return;
        }
        StuckMaterialMeo textPartMeo = (StuckMaterialMeo) memento;
        // Restores only the timestamp field; setting it does not move the start or end time.
        this.stuckTimestamp = textPartMeo.getStuckTimestamp();
    }

    public long getStuckTimestamp() {
        return stuckTimestamp;
    }

    /**
     * Changes only the field: start and end times stay put, and the owning layer does not re-sort,
     * because it sorts only when its child count changes.
     */
    public void setStuckTimestamp(long stuckTimestamp) {
        this.stuckTimestamp = stuckTimestamp;
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
    }
}
