/*
 * Robolectric tests that run AppStart.run and then check what the started app provides. They cover
 * the crash report for a reported error, the app context in DokiContextHolder, filter resources
 * copied from assets, and the face model path. The crash test polls the report folder for up to 20
 * seconds because reports are written off the test thread. readStacks gathers report text from
 * loose files and from zips alike.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mm.mediasdk.filters.skin.SkinExtendFilter;
import com.mm.rifle.CrashUtils;
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper;
import com.talvetra.doki.DokiContextHolder;
import com.talvetra.doki.media.FaceTriangulation;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.zenmerex.moxie.AppStart;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Once the app has started its services, an error it reports is saved as a crash report with the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void reportedErrorIsSavedAsCrashReport() throws Exception {
        AppStart.run();

        // The marker text is unique, so a match can only come from this report.
        ErrorReporter.INSTANCE.onThrow(new IllegalStateException("boom-4711"));

        // Rifle writes the report on a thread of its own: crash/exception/<process>/<time>/jvm.dmp,
        // then zips that folder into uploading/ for its upload.
        String stacks = "";
        long end = System.currentTimeMillis() + 20000;
        // Both strings are needed because the stacks and the version sit in different files, which
        // may appear on different rounds.
        while (!(stacks.contains("boom-4711") && stacks.contains("appVersion")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // The whole tree is read again each round, since a report folder can move into a zip
            // between rounds.
            stacks = readStacks(CrashUtils.getRootDir());
        }
        // Checked again after the loop, because a timeout ends the loop without failing the test.
        assertTrue(stacks.contains("boom-4711"));
        // basic.json, written before the stacks: the manifest's version name and code
        assertTrue(stacks.contains("\"appVersion\":\"3.3.2(450)\""));
    }

    /** The app's start once the privacy terms are agreed. */
    private static Application start() throws Exception {
        AppStart.run();
        // Returns Robolectric's application so tests can compare what AppStart set up against it.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void dokiFiltersGetTheAppContext() throws Exception {
        Application app = start();

        // assertSame checks identity, so a wrapping or different context fails.
        assertSame(app, DokiContextHolder.getAppContext());
    }

    // Film grain's lookup is an ALPHA_8 bitmap, which only Robolectric's native graphics fill.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraAndEditorFiltersFindTheirFiles() throws Exception {
        start();

        // The camera line's skin filters: the 137-point mesh (triangles of points 0..136) and its mask layout.
        short[] mesh = new SkinExtendFilter(SkinExtendFilter.Companion.getSTEP_SECOND()).getSkinExtendProgramMask().getMShortArray();
        // Triangles come as index triples, so the length must be a positive multiple of three.
        assertTrue(mesh.length > 0 && mesh.length % 3 == 0);
        for (short point : mesh) {
            assertTrue(point >= 0 && point < 137);
        }
        // Landmarks are flat x, y pairs: 137 points give 274 values.
        assertEquals(2 * 137, FaceTriangulation.INSTANCE.getSourceLandmark(FaceTriangulation.FACE_137).getLandmarks().length);
        // The skin and face-illumination masks are copied out of the assets as images; film grain's lookup is 256 x 256.
        for (String mask : new String[] {FilterResourceLoadHelper.loadSkinSmoothMask(), FilterResourceLoadHelper.loadFaceIlluminationResource()}) {
            try (InputStream in = new FileInputStream(mask)) {
                // The mask path is the failure message. A failed decode returns null, which throws
                // here instead of failing the assertion.
                assertTrue(mask, BitmapFactory.decodeStream(in).getWidth() > 0);
            }
        }
        Bitmap grain = FilterResourceLoadHelper.loadFilmGrainBitmap();
        // Only the width is checked.
        assertEquals(256, grain.getWidth());
    }

    @Test
    public void faceModelLookupReachesTheLoader() throws Exception {
        Application app = start();

        // What the face processor (MMCVHelper.createProcessor) asks: the model's place in the app's
        // model folder, after the loader tried to copy it (no model ships here).
        File model = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_mace_fd_model");
        // getDir names its folder app_mm_source under the app's data folder, and the loader must
        // return the model's path inside it.
        assertEquals(new File(app.getDir("mm_source", 0), "mmcv_android_mace_fd_model"), model);
        // The path comes back even though no model file was found to copy.
        assertFalse(model.exists());
    }

    private static String readStacks(File dir) throws Exception {
        // The contents of all matching files are joined into one string, which the caller only
        // searches.
        StringBuilder out = new StringBuilder();
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Path.endsWith compares whole name elements, so only files named exactly jvm.dmp
                // or basic.json match.
                if (p.endsWith("jvm.dmp") || p.endsWith("basic.json")) {
                    out.append(new String(Files.readAllBytes(p)));
                } else if (p.toString().endsWith(".zip")) {
                    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(p))) {
                        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                            boolean read = e.getName().endsWith("jvm.dmp") || e.getName().endsWith("basic.json");
                            // readAllBytes reads only the current entry; entries with other names
                            // add nothing and are passed over by getNextEntry.
                            out.append(read ? new String(zip.readAllBytes()) : "");
                        }
                    }
                }
            }
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            // a folder being zipped and deleted meanwhile: read again on the next round
        }
        return out.toString();
    }
}
