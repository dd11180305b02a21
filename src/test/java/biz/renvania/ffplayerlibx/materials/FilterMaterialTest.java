/*
 * Checks that a filter's type and mix, and an adjust filter's values, are kept through clone,
 * through splitByTime and through a draft's memento. throughDraft serializes the memento with Java
 * serialization, reads it back, and fills a new material from it the way a draft restore would.
 * Start and end times are checked as well, to show which part each copy took.
 */
package biz.renvania.ffplayerlibx.materials;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Filter and adjustment values survive what the editor does to their materials: clone, split and
 * a draft's memento.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterMaterialTest {

    /** Writes the material's memento as a draft does and builds a new material from it. */
    private static MaterialPart throughDraft(MaterialPart material) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization, so the memento and everything it holds must be Serializable for this
        // to pass.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(material.createMemento());
        }
        MaterialPartMeo meo;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            meo = (MaterialPartMeo) in.readObject();
        }
        // The memento builds an empty material of the right class, and restoreFromMemento then
        // fills in its values.
        MaterialPart restored = meo.instanceMaterialObject();
        restored.restoreFromMemento(meo);
        return restored;
    }

    private static String describe(FilterMaterial filter) {
        // toString is included so values without getters are compared too.
        return filter.getFilterType() + " " + filter.getFilterMix() + " " + filter;
    }

    @Test
    public void filterTypeAndMixSurviveCloneSplitAndMemento() throws Exception {
        FilterMaterial filter = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        filter.setFilterMix(0.4f);
        filter.setStartTime(1000);
        filter.setEndTime(5000);

        FilterMaterial copy = filter.clone();
        // Splitting 1000–5000 at 3000 returns the later part starting at 3001 and leaves the
        // original ending at 3000.
        FilterMaterial after = filter.splitByTime(3000);
        // The memento is taken after the split, so the restored filter keeps 1000–3000.
        FilterMaterial restored = (FilterMaterial) throughDraft(filter);

        for (FilterMaterial other : new FilterMaterial[]{copy, after, restored}) {
            assertEquals(GPUFilterType.GAUSSIAN_BLUR, other.getFilterType());
            assertEquals(0.4f, other.getFilterMix(), 0f);
        }
        // The clone was made before the split, so it still ends at 5000.
        assertEquals(5000, copy.getEndTime());
        assertEquals(3001, after.getStartTime());
        assertEquals(1000, restored.getStartTime());
        assertEquals(3000, restored.getEndTime());
    }

    @Test
    public void adjustmentsSurviveCloneSplitAndMemento() throws Exception {
        AdjustFilterMaterial adjust = new AdjustFilterMaterial()
                .setSharpenProgress(100).setBrightnessProgress(200).setContrastProgress(300)
                .setBalanceProgress(400).setExposureProgress(600).setSaturationProgress(700)
                .setVignetteProgress(800);
        adjust.setEndTime(4000);
        // toString serves as a snapshot of every adjustment value at once.
        String values = adjust.toString();

        assertEquals(values, adjust.clone().toString());
        assertEquals(values, adjust.splitByTime(2000).toString());
        assertEquals(values, throughDraft(adjust).toString());
        // Clone, split and memento must leave the original's values untouched.
        assertEquals(values, adjust.toString());
    }
}
