/*
 * Checks that clearImageAdjust returns a QualityConfig to the values a new config has. The
 * comparison goes through the contrast, saturation and sharpening that QualityAdjustFilter reads
 * from it.
 */
package com.talvetra.doki.filter.imageadjust;

import static org.junit.Assert.assertEquals;

import com.talvetra.doki.config.QualityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image-adjust pass: it takes contrast, saturation and sharpening from the quality config. */
@RunWith(RobolectricTestRunner.class)
public class QualityAdjustFilterTest {

    @Test
    public void aClearedConfigAdjustsLikeANewOne() {
        QualityConfig config = new QualityConfig();
        config.setContrast(0.7f);
        config.setSaturation(0.4f);
        config.setSharpening(0.2f);
        // Non-default values are set first, so a clear that did nothing would show up in the
        // comparison.
        config.clearImageAdjust();
        QualityAdjustFilter cleared = new QualityAdjustFilter();
        cleared.setQualityAdjust(config);

        QualityAdjustFilter fresh = new QualityAdjustFilter();
        fresh.setQualityAdjust(new QualityConfig());
        // A delta of 0: the values must match exactly.
        assertEquals(fresh.contrast, cleared.contrast, 0f);
        assertEquals(fresh.saturation, cleared.saturation, 0f);
        assertEquals(fresh.sharpening, cleared.sharpening, 0f);
    }
}
