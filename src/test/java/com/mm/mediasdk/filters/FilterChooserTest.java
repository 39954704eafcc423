package com.mm.mediasdk.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.glcore.config.MRConfig;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mmutil.app.AppContext;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The take-photo recorder's filter line: skin smoothing, the original-photo tap, the face shaping,
 * the end-photo tap, then the preset switch, each feeding the next.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterChooserTest {

    @Test
    public void recorderLinePassesThroughTheTapsInOrder() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        FilterChooser chooser = new FilterChooser(RuntimeEnvironment.getApplication(),
                new MRSDKConfig.Builder(MRConfig.obtain()).build(), true);

        assertEquals(Collections.singletonList(chooser.recorderSkinSmoothFilter), chooser.processFilter.getInitialFilters());
        assertTrue(chooser.recorderSkinSmoothFilter.getTargets().contains(chooser.oriRenderShotFilter));
        assertTrue(chooser.oriRenderShotFilter.getTargets().contains(chooser.mutableSingleLineGroupFilter));
        assertTrue(chooser.mutableSingleLineGroupFilter.getTargets().contains(chooser.endRenderShotFilter));
        assertTrue(chooser.endRenderShotFilter.getTargets().contains(chooser.splitChangeFilter));
        assertEquals(Collections.singletonList(chooser.splitChangeFilter), chooser.processFilter.getTerminalFilters());
    }
}
