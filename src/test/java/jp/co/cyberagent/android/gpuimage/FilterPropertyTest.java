/*
 * Robolectric tests of FilterProperty's copy and equals and of its change checks. isUnchanged
 * turns false for any edit, a lookup or an effect class included, while isNeutral looks only at
 * adjustments. Each has-check counts a value only once it leaves its neutral point.
 */
package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPropertyTest {

    @Test
    public void copyIsEqualButIndependent() throws Exception {
        FilterProperty property = new FilterProperty();
        property.setEffectClassName("GPUGlitchFilter");
        property.setLevel(FilterLevel.LEVEL_3);

        FilterProperty copy = property.copy();
        assertNotSame(property, copy);
        assertEquals(property, copy);
        assertEquals(FilterLevel.LEVEL_3, copy.getLevel());

        // Changing the copy must not reach the original, which still has no brightness.
        copy.setBrightness(0.2f);
        assertFalse(property.equals(copy));
        assertFalse(property.hasBrightness());
    }

    @Test
    public void lookupAndEffectCountAsChangesButNotAsAdjustments() {
        FilterProperty property = new FilterProperty();
        assertTrue(property.isUnchanged());

        property.setEffectName("lookup/bright.png");
        assertFalse(property.isUnchanged());
        // A lookup counts as a change but leaves the property neutral.
        assertTrue(property.isNeutral());

        property.setEffectName(null);
        property.setEffectClassName("GPUWaveFilter");
        assertFalse(property.isUnchanged());
    }

    @Test
    public void tintNeedsBothStrengthAndColour() {
        FilterProperty property = new FilterProperty();
        property.setShadowsTint(0.5f);
        // Strength 0.5 without a colour is no tint; adding a colour makes it count and the
        // property no longer neutral.
        assertFalse(property.hasShadowsTint());
        assertTrue(property.isNeutral());

        property.setShadowsTintColor(0xFFFF0000);
        assertTrue(property.hasShadowsTint());
        assertFalse(property.isNeutral());
    }

    @Test
    public void neutralValuesSitAtOneForScalesAndZeroForOffsets() {
        FilterProperty property = new FilterProperty();
        // 1.0004 is close enough to contrast's neutral 1 that it does not count; 0.8 does.
        property.setContrast(1.0004f);
        assertFalse(property.hasContrast());
        property.setContrast(0.8f);
        assertTrue(property.hasContrast());
        assertFalse(property.isNeutral());

        property.setContrast(1.0f);
        // Exposure is an offset, so 0.5 is away from its neutral 0 and counts.
        property.setExposure(0.5f);
        assertTrue(property.hasExposure());
        assertFalse(property.isUnchanged());
    }
}
