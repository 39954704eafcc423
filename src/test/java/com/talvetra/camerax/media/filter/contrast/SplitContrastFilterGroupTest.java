package com.talvetra.camerax.media.filter.contrast;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The split view: each half crops the picture it shows to the fixed output. */
@RunWith(RobolectricTestRunner.class)
public class SplitContrastFilterGroupTest {

    @Test
    public void aNewInputSizeCropsLikeAFreshView() {
        // 4:3 then 16:9: both give the 1920x1440 output.
        SplitContrastFilterGroup switched = new SplitContrastFilterGroup();
        switched.setEnable(true);
        switched.updateSizeOnNewTextureReady(1440, 1080);
        switched.updateSizeOnNewTextureReady(1280, 720);

        SplitContrastFilterGroup fresh = new SplitContrastFilterGroup();
        fresh.setEnable(true);
        fresh.updateSizeOnNewTextureReady(1280, 720);
        assertArrayEquals((float[]) ReflectionHelpers.getField(fresh, "srcMatrixValue"),
                (float[]) ReflectionHelpers.getField(switched, "srcMatrixValue"), 1e-6f);
    }
}
