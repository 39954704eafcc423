/*
 * Starts the app as it starts once the privacy terms are accepted, then waits for Radar's kits to
 * be switched on by the sampling config served from TestServer. setUp puts the server's base URL
 * in the moxie.report.host property, saves the ActivityThread's Instrumentation, and clears the
 * process-wide start flags. tearDown stops every kit, clears the switches and the property, and
 * writes the saved Instrumentation back. The test polls the kits while idling the main looper.
 */
package com.galravan.radar.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.AppInitializer;

import com.galravan.radar.core.config.PerformConfig;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.tellavo.framework.storage.sp.KV;
import com.zenmerex.moxie.MoxieApplication;
import com.zenmerex.moxie.TestServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a first start the app's lag, ANR and memory monitors stay off until the monitoring server's
 * sampling config (fetched 10 s after start) switches them on, each by its own switch.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarStartTest {

    // Rifle's page tracker (started with the app) replaces the ActivityThread's Instrumentation.
    private Field instrumentationField;
    /**
     * Kept so that tearDown can write it back into mInstrumentation after the app's start has
     * replaced it.
     */
    private Object instrumentation;

    @Before
    public void setUp() throws Exception {
        System.setProperty("moxie.report.host", TestServer.start().baseUrl());
        // Reflection is used because mInstrumentation is a private field of the hidden
        // ActivityThread class.
        instrumentationField = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        instrumentationField.setAccessible(true);
        instrumentation = instrumentationField.get(RuntimeEnvironment.getActivityThread());
        forgetEarlierStart();
        // Robolectric's process has no pid, so Radar's lookup of its own process finds none; on a
        // phone the main process is named after the package.
        DeviceInfoUtils.cachedProcessName = RuntimeEnvironment.getApplication().getPackageName();
    }

    @After
    public void tearDown() throws Exception {
        // Both null checks let tearDown run even when no config was built, for example if the test
        // failed before the start.
        if (Radar.config != null && Radar.config.getKits() != null) {
            for (Kit kit : Radar.config.getKits()) {
                kit.stop();
            }
        }
        forgetSwitches();
        DeviceInfoUtils.cachedProcessName = null;
        System.clearProperty("moxie.report.host");
        // Restored last, undoing the replacement made during the app's start, so later tests see
        // the original Instrumentation.
        instrumentationField.set(RuntimeEnvironment.getActivityThread(), instrumentation);
    }

    /** The start flags and sampling switches are process-wide; an earlier test may have set them. */
    private static void forgetEarlierStart() throws Exception {
        Field started = AppInitializer.class.getDeclaredField("initialized");
        started.setAccessible(true);
        // initialized is a static field, so null is passed as the target. Setting it to false lets
        // this test's start run as a first start.
        started.set(null, false);
        Radar.initialized = false;
        Radar.config = null;
        forgetSwitches();
    }

    private static void forgetSwitches() {
        PerformConfig config = PerformConfig.getInstance();
        config.localConfig = null;
        config.serverConfig = null;
        config.needsServerFetch = false;
        // The set is cleared in place on the shared PerformConfig instance; the failure message in
        // the test prints this same set.
        config.enabledKits.clear();
    }

    @Test
    public void serverConfigTurnsOnTheMonitors() throws Exception {
        // The privacy terms were accepted: the app's start runs its services.
        KV.saveAppValue("cur_show_privacy", 2);
        MoxieApplication.Companion.restorePrivacy();

        // Lag, ANR, memory alert, memory leak; the stand-in's config leaves ANR (a native watcher) off.
        Kit[] kits = Radar.config.getKits();
        assertFalse(kits[0].isRunning());
        boolean running = false;
        // Polls for up to 25000 ms, which covers the delayed config fetch. Each 100 ms round idles
        // the main looper so that work posted to it runs.
        long end = System.currentTimeMillis() + 25000;
        while (!running && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            running = kits[0].isRunning() && kits[2].isRunning() && kits[3].isRunning();
        }
        // On failure the message lists the enabled kits, showing which switch never arrived.
        assertTrue("enabled kits: " + PerformConfig.getInstance().enabledKits, running);
        // Checked after the loop, so kit 1, the ANR watcher, is still off even once the other
        // three are on.
        assertFalse(kits[1].isRunning());
    }
}
