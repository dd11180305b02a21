/*
 * Memento that saves a stuck material's timestamp and, on restore, builds a StuckMaterial from
 * that value.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.videoeditor.maker.picslide.materials.StuckMaterial;

public class StuckMaterialMeo extends MaterialPartMeo {
    private static final long serialVersionUID = 1L;

    /**
     * Accessed through the get/setStuckTimestamp pair; it stays 0 if never set.
     */
    private long stuckTime;

    public long getStuckTimestamp() {
        return stuckTime;
    }

    @Override
    public MaterialPart instanceMaterialObject() {
        return new StuckMaterial(stuckTime);
    }

    public void setStuckTimestamp(long stuckTimestamp) {
        this.stuckTime = stuckTimestamp;
    }
}
