package app.monitor.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Instrumentation;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lifecycle hook that takes the place of the ActivityThread's Instrumentation. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleMonitorTest {

    @Test
    public void theHookPassesCallsToTheInstrumentationItReplacedAndKeepsItsState() throws Exception {
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Object thread = RuntimeEnvironment.getActivityThread();
        Instrumentation original = (Instrumentation) field.get(thread);
        // the class installs its hook once per process, when first loaded: here it is put in as it does
        Constructor<?> hook = Class.forName("app.monitor.lifecycle.ActivityLifecycleMonitor$LifecycleInstrumentation")
                .getDeclaredConstructor(Instrumentation.class);
        hook.setAccessible(true);
        Instrumentation installed = (Instrumentation) hook.newInstance(original);
        field.set(thread, installed);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // Robolectric's Instrumentation tracks the stages of the activities it runs
            assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
            assertNotNull(installed.getContext());
        } finally {
            field.set(thread, original);
        }
    }
}
