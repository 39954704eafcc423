/*
 * Builds a FilterChooser from the application context and a default MRSDKConfig, then inspects its
 * package-visible filters. The first test passes true as the last constructor argument and follows
 * the target links from the initial filter to the terminal one. The other two pass false. One
 * applies a photo-frame template, and the other checks the face blend filter's makeup mixes across
 * a clearFaceMix.
 */
package com.mm.mediasdk.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.core.glcore.config.MRConfig;
import com.mm.mediasdk.SmoothInfo;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mmutil.app.AppContext;
import com.talvetra.camerax.bean.MakeupInfo;
import com.talvetra.camerax.bean.MakeupState;
import com.talvetra.camerax.media.filter.blend.MoxieBeautyBlendFilter;
import com.talvetra.camerax.media.filter.template.TemplateAssets;
import com.talvetra.camerax.media.filter.template.TemplateParams;
import com.talvetra.camerax.media.filter.template.TemplateType;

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

        // Only the skin-smoothing filter is initial and only the split filter is terminal, so
        // frames enter and leave processFilter at the two ends of the chain.
        assertEquals(Collections.singletonList(chooser.recorderSkinSmoothFilter), chooser.processFilter.getInitialFilters());
        // Each check uses contains, so extra targets on a filter would not make these checks fail.
        assertTrue(chooser.recorderSkinSmoothFilter.getTargets().contains(chooser.oriRenderShotFilter));
        assertTrue(chooser.oriRenderShotFilter.getTargets().contains(chooser.mutableSingleLineGroupFilter));
        assertTrue(chooser.mutableSingleLineGroupFilter.getTargets().contains(chooser.endRenderShotFilter));
        assertTrue(chooser.endRenderShotFilter.getTargets().contains(chooser.splitChangeFilter));
        assertEquals(Collections.singletonList(chooser.splitChangeFilter), chooser.processFilter.getTerminalFilters());
    }

    /** A photo-frame template whose resource names no foreground image brings an empty fg list. */
    @Test
    public void photoFrameTemplateWithoutForegroundIsApplied() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        FilterChooser chooser = new FilterChooser(RuntimeEnvironment.getApplication(),
                new MRSDKConfig.Builder(MRConfig.obtain()).build(), false);
        // The parameter values are passed as they stand; the test checks only that the template is
        // applied.
        TemplateParams params = new TemplateParams(false, new RectF(0f, 0f, 1f, 1f), -1f, true, false,
                0f, 0f, -1, 300, 400, 0f, 0f, new float[]{0f, 0f, 0f, 0.54f}, new int[]{255, 255, 255, 255}, 0);

        // No assertion follows. The test passes if setTemplate accepts a null first asset and an
        // empty bitmap list without throwing.
        chooser.setTemplate(TemplateType.TEMPLATE_TYPE_PHOTO_FRAME, params,
                new TemplateAssets(null, Collections.<Bitmap>emptyList()), 1080, 1920);
    }

    /** The makeup strength chosen before an empty result cleared the face still holds for the next result. */
    @Test
    public void makeupStrengthHoldsAfterTheFaceIsClearedAndMadeUpAgain() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        FilterChooser chooser = new FilterChooser(RuntimeEnvironment.getApplication(),
                new MRSDKConfig.Builder(MRConfig.obtain()).build(), false);
        // One 8 by 8 bitmap fills every bitmap slot of MakeupInfo. The SmoothInfo byte array holds
        // 8 * 8 * 3 = 192 bytes.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        SmoothInfo smooth = new SmoothInfo(new byte[8 * 8 * 3], new float[]{1f, 0f, 0f, 0f, 1f, 0f});
        MakeupInfo info = new MakeupInfo(new float[9], new float[]{8f, 8f}, new float[]{8f, 8f},
                bmp, bmp, bmp, smooth, smooth, smooth, bmp, null, false, null, null, null, null, null, null, null);

        // The order matters: the strengths are set after the first face info, clearFaceMix runs,
        // and the same info is set again. The mixes read afterwards must still be the ones set
        // before the clear.
        chooser.setBeautyFaceInfo(info);
        chooser.setMakeupParams(new MakeupState(0.6f, 0.3f, 0.8f));
        chooser.clearFaceMix();
        chooser.setBeautyFaceInfo(info);

        // The blend filter is taken as the face group's first terminal filter; the cast fails if
        // another filter type sits there.
        MoxieBeautyBlendFilter blend = (MoxieBeautyBlendFilter) chooser.faceBlendFilterV2.getTerminalFilters().get(0);
        // A delta of 0 requires the exact floats given to MakeupState, in the order makeup, color,
        // mouth.
        assertEquals(0.6f, blend.getMakeupMix(), 0f);
        assertEquals(0.3f, blend.getColorMix(), 0f);
        assertEquals(0.8f, blend.getMouthMix(), 0f);
    }
}
