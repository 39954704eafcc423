package app.core;

import static org.junit.Assert.assertTrue;

import com.mm.rifle.CrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the app has started its services, an error it reports is saved as a crash report with the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    // Rifle's page tracker puts the app's lifecycle hook in place of the ActivityThread's
    // Instrumentation; Robolectric's own one goes back after the test so its tear-down works.
    private Field instrumentationField;
    private Object instrumentation;

    @Before
    public void keepInstrumentation() throws Exception {
        instrumentationField = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        instrumentationField.setAccessible(true);
        instrumentation = instrumentationField.get(RuntimeEnvironment.getActivityThread());
    }

    @After
    public void restoreInstrumentation() throws Exception {
        instrumentationField.set(RuntimeEnvironment.getActivityThread(), instrumentation);
    }

    @Test
    public void reportedErrorIsSavedAsCrashReport() throws Exception {
        new AppInitializer().init2(RuntimeEnvironment.getApplication(), false);

        ErrorReporter.INSTANCE.onThrow(new IllegalStateException("boom-4711"));

        // Rifle writes the report on a thread of its own: crash/exception/<process>/<time>/jvm.dmp,
        // then zips that folder into uploading/ for its upload.
        String stacks = "";
        long end = System.currentTimeMillis() + 20000;
        while (!(stacks.contains("boom-4711") && stacks.contains("appVersion")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            stacks = readStacks(CrashUtils.getRootDir());
        }
        assertTrue(stacks.contains("boom-4711"));
        // basic.json, written before the stacks: the manifest's version name and code
        assertTrue(stacks.contains("\"appVersion\":\"3.3.2(450)\""));
    }

    private static String readStacks(File dir) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (p.endsWith("jvm.dmp") || p.endsWith("basic.json")) {
                    out.append(new String(Files.readAllBytes(p)));
                } else if (p.toString().endsWith(".zip")) {
                    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(p))) {
                        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                            boolean read = e.getName().endsWith("jvm.dmp") || e.getName().endsWith("basic.json");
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
