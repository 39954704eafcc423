package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mm.rifle.CrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the app has started its services, an error it reports is saved as a crash report. */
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

        // Rifle writes the report on its own thread: crash/exception/<process>/<time>/jvm.dmp.
        String stack = null;
        long end = System.currentTimeMillis() + 20000;
        while (stack == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            stack = readStack(CrashUtils.getCrashTypeDir(3));
        }
        assertNotNull(stack);
        assertTrue(stack.contains("boom-4711"));
    }

    private static String readStack(File dir) throws Exception {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            Optional<Path> dump = files.filter(p -> p.endsWith("jvm.dmp")).findFirst();
            return dump.isPresent() ? new String(Files.readAllBytes(dump.get())) : null;
        }
    }
}
