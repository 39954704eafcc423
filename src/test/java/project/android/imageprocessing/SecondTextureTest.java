/*
 * Replaces GLES20's shadow with BoundTextures, which records the texture name bound on each unit,
 * then gives each of three filters a first frame in texture 7. Each filter loads its own second
 * texture during that first frame (tone curves, a lookup bitmap, a blend bitmap). The tests check
 * unit 0 still holds 7 afterwards, so the second texture must not end up bound on the picture's
 * unit.
 */
package project.android.imageprocessing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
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

import com.talvetra.doki.filter.makeup.CXToneCurveWarpperFilter;

import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/** Filters that draw with a second texture: loading it leaves the picture on unit 0. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SecondTextureTest.BoundTextures.class)
public class SecondTextureTest {

    /** Robolectric's GL, noting the texture bound on each unit. */
    @Implements(GLES20.class)
    public static class BoundTextures extends ShadowGLES20 {
        /**
         * Unit to texture name, overwritten on each bind; static because the shadowed GL methods
         * are static.
         */
        static final Map<Integer, Integer> bound = new HashMap<>();
        /**
         * Starts at GL_TEXTURE0, GL's default active unit.
         */
        static int unit = GLES20.GL_TEXTURE0;

        @Implementation
        protected static void glActiveTexture(int texture) {
            unit = texture;
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            // The target is ignored, so any bind counts against the active unit.
            bound.put(unit, texture);
        }
    }

    /**
     * Returns the name bound on unit 0 once the filter has handled one frame; if nothing was ever
     * bound there, unboxing the null lookup throws.
     */
    private static int pictureUnitAfterFirstFrame(BasicFilter filter) {
        NormalFilter source = new NormalFilter();
        source.setWidth(4);
        source.setHeight(4);
        // Texture 7 is the picture, from a 4 x 4 source.
        filter.newTextureReady(7, source, true);
        return BoundTextures.bound.get(GLES20.GL_TEXTURE0);
    }

    @Test
    public void theToneCurvesLoadedOnTheFirstFrameKeepThePicture() {
        assertEquals(7, pictureUnitAfterFirstFrame(new CXToneCurveWarpperFilter()));
    }

    @Test
    public void aLookupLoadedOnTheFirstFrameKeepsThePicture() {
        LookupFilter filter = new LookupFilter();
        filter.setLookupBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(7, pictureUnitAfterFirstFrame(filter));
    }

    @Test
    public void aBlendImageLoadedOnTheFirstFrameKeepsThePicture() {
        BitmapBlendFilter filter = new BitmapBlendFilter();
        filter.setBlendBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(7, pictureUnitAfterFirstFrame(filter));
    }
}
