package com.talvetra.doki.filter.makeup;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import project.android.imageprocessing.filter.colour.NormalFilter;

/** The tone-curve filter: the picture is drawn through the curves kept in a second texture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CXToneCurveFilterTest.BoundTextures.class)
public class CXToneCurveFilterTest {

    /** Robolectric's GL, noting the texture bound on each unit. */
    @Implements(GLES20.class)
    public static class BoundTextures extends ShadowGLES20 {
        static final Map<Integer, Integer> bound = new HashMap<>();
        static int unit = GLES20.GL_TEXTURE0;

        @Implementation
        protected static void glActiveTexture(int texture) {
            unit = texture;
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound.put(unit, texture);
        }
    }

    @Test
    public void theFirstFrameKeepsThePictureOnItsUnit() {
        CXToneCurveWarpperFilter filter = new CXToneCurveWarpperFilter();
        NormalFilter source = new NormalFilter();
        source.setWidth(4);
        source.setHeight(4);
        filter.newTextureReady(7, source, true);
        assertEquals(7, (int) BoundTextures.bound.get(GLES20.GL_TEXTURE0));
    }
}
