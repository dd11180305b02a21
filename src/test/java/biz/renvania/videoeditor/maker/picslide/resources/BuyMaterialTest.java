/*
 * Checks which effects and transitions start locked behind a purchase. The effect catalogue is
 * scanned entry by entry: each entry has either no BuyMaterial or one whose isLook is true, and
 * exactly nineteen entries have one. In the transition catalogue, every entry from getProIndex to
 * the end must carry a locked material.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

@RunWith(RobolectricTestRunner.class)
public class BuyMaterialTest {

    /** Paid effects and transitions start locked; one buy name is one material, free ones have none. */
    @Test
    public void paidMaterialsStartLocked() {
        Application app = RuntimeEnvironment.getApplication();
        EffectItemMananger effects = EffectItemMananger.getInstance(app);
        WBRes movieSense = effects.getRes(0);
        WBRes opening1 = effects.getRes(1);
        assertTrue(movieSense.getBuyMaterial().isLook());
        // The first two effects return the very same BuyMaterial object, so one purchase unlocks
        // both.
        assertSame(movieSense.getBuyMaterial(), opening1.getBuyMaterial());
        // Effect 3 is free and has no material at all.
        assertNull(effects.getRes(3).getBuyMaterial());
        int paid = 0;
        for (int i = 0; i < effects.getCount(); i++) {
            BuyMaterial material = effects.getRes(i).getBuyMaterial();
            if (material != null) {
                assertTrue(material.isLook());
                paid++;
            }
        }
        // The count is of entries, not of distinct materials: a material shared by two entries is
        // counted twice.
        assertEquals(19, paid);

        TransManager trans = TransManager.getInstance(app);
        // Entries before getProIndex are not checked here; this loop covers only the paid tail.
        for (int i = trans.getProIndex(); i < trans.getCount(); i++) {
            assertTrue(trans.getRes(i).getBuyMaterial().isLook());
        }
    }
}
