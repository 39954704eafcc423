/*
 * Reruns the app's AppInitializer.init2 for a test. It first resets the private static initialized
 * flag, and it saves the ActivityThread's Instrumentation so it can be put back afterwards.
 */
package com.zenmerex.moxie;

import app.core.AppInitializer;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

/** The app's start once the privacy terms are agreed (an earlier test may have run it in this JVM). */
public final class AppStart {

    private AppStart() {
    }

    public static void run() throws Exception {
        Field started = AppInitializer.class.getDeclaredField("initialized");
        started.setAccessible(true);
        // The target is null because the field is static; resetting it means a run from an earlier
        // test does not count.
        started.set(null, false);
        // Rifle's page tracker takes the ActivityThread's Instrumentation; Robolectric's one (which
        // records started activities) goes back at once
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Object instrumentation = field.get(RuntimeEnvironment.getActivityThread());
        try {
            new AppInitializer().init2(RuntimeEnvironment.getApplication(), false);
        } finally {
            field.set(RuntimeEnvironment.getActivityThread(), instrumentation);
        }
    }
}
