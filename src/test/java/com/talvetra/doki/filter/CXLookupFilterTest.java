/*
 * Checks that giving the lookup filter a new path frees the texture made for the old one.
 * Robolectric's GL is shadowed so the ids of deleted textures can be recorded.
 */
package com.talvetra.doki.filter;

import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import project.android.imageprocessing.filter.colour.NormalFilter;

/** The LUT filter: its lookup texture follows the path it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CXLookupFilterTest.DeletedTextures.class)
public class CXLookupFilterTest {

    /** Robolectric's GL, noting the textures deleted. */
    @Implements(GLES20.class)
    public static class DeletedTextures extends ShadowGLES20 {
        /**
         * Static, so ids pile up across every test in the JVM that uses this shadow. The check
         * only asks whether the old id is present.
         */
        static final List<Integer> ids = new ArrayList<>();

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            for (int i = 0; i < n; i++) {
                ids.add(textures[offset + i]);
            }
        }
    }

    @Test
    public void aNewLutDeletesTheOldTexture() {
        CXLookupFilter filter = new CXLookupFilter();
        NormalFilter source = new NormalFilter();
        filter.setLookupPath("/filters/warm/lookup.png");
        // The call hands the filter an input texture and drives a draw, which loads the path
        // currently set.
        filter.newTextureReady(1, source, true);
        int old = filter.getLookup_texture();
        filter.setLookupPath("/filters/cold/lookup.png");
        filter.newTextureReady(1, source, true);
        // The id read after the first draw must be among those passed to glDeleteTextures by the
        // second draw.
        assertTrue(DeletedTextures.ids.contains(old));
    }
}
