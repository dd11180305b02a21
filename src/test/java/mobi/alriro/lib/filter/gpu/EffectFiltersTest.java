/*
 * Checks that GPUFilterFactory maps effect types to their filter classes when given a null first
 * argument. For the glitcher, a second config value follows the "intensity" value. For the scale
 * animation, the transform depends on the time set at each call rather than on earlier calls.
 */
package mobi.alriro.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.lib.filter.gpu.effect.GPUImageGlitcherFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScaleAnimFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScanlinesFilter;

/** The effect filters the effect panel's filter items are drawn with keep their settings and time. */
@RunWith(RobolectricTestRunner.class)
public class EffectFiltersTest {

    @Test
    public void effectTypesGetTheirFiltersWhichFollowSettingsAndTime() {
        // The factory builds these effect filters from the type alone, with null as its first
        // argument.
        assertTrue(GPUFilterFactory.createFilterForType(null, GPUFilterType.VIDEO_SCANLINES) instanceof GPUImageScanlinesFilter);
        GPUImageGlitcherFilter glitcher = (GPUImageGlitcherFilter) GPUFilterFactory.createFilterForType(null, GPUFilterType.VIDEO_GLITCHER);
        assertEquals("intensity", glitcher.getFilterConfigs().get(0).getName());
        // Speed follows intensity: twice its value.
        glitcher.setFilterConfig("intensity", 0.2f);
        // Setting "intensity" to 0.2 must make the second config read 0.4, which is 2 × 0.2.
        assertEquals(0.4f, glitcher.getFilterConfigs().get(1).getValue(), 0.0001f);

        // Scale animation: 1.0 to 3.4 over the first 500 ms.
        GPUImageScaleAnimFilter scale = (GPUImageScaleAnimFilter) GPUFilterFactory.createFilterForType(null, GPUFilterType.SCALE_ANIM);
        scale.setTime(0);
        scale.setTime(500);
        // Index 0 of the transform holds the x scale.
        assertEquals(3.4f, scale.getTransform()[0], 0.0001f);
        // Going back to time 0 must restore a scale of 1, so the value is computed from the set
        // time, not accumulated from earlier calls.
        scale.setTime(0);
        assertEquals(1f, scale.getTransform()[0], 0.0001f);
    }
}
