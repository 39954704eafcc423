/*
 * Runs Rifle's crash reporting against a local TestServer and polls that server until an uploaded
 * zip carries the thrown exception. setUp starts the server, points the moxie.report.host system
 * property at it and saves the ActivityThread's Instrumentation by reflection. tearDown clears the
 * property and puts that Instrumentation back. The test reads /stub/logs, follows each
 * /uploadCrash line to its zip and reads the jvm.dmp entry for the unique message.
 */
package com.mm.rifle;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenmerex.moxie.TestServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reported error is zipped and uploaded to the report server the setting names (here, this machine). */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    private String base;
    // Rifle's page tracker replaces the ActivityThread's Instrumentation; it is put back after.
    private Field instrumentationField;
    private Object instrumentation;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start().baseUrl();
        // Set in setUp, before Rifle.init runs in the test, and cleared in tearDown so later tests
        // do not inherit it.
        System.setProperty("moxie.report.host", base);
        instrumentationField = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        instrumentationField.setAccessible(true);
        instrumentation = instrumentationField.get(RuntimeEnvironment.getActivityThread());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("moxie.report.host");
        instrumentationField.set(RuntimeEnvironment.getActivityThread(), instrumentation);
    }

    @Test
    public void reportedErrorReachesTheReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Rifle.init(app, app.getPackageName(), false);
        // Right after start (as when run alone) the report waits for its upload to finish.
        Rifle.reportException(new IllegalStateException("crash-upload-4712"));

        // Polls every 200 ms for up to 20 s and stops as soon as one upload's dump holds the
        // marker message; otherwise found stays false and the assert fails.
        boolean found = false;
        long end = System.currentTimeMillis() + 20000;
        while (!found && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            JSONArray logs = new JSONObject(read(base + "/stub/logs")).getJSONArray("data");
            for (int i = 0; i < logs.length() && !found; i++) {
                String line = logs.getString(i);
                // A log line of the form "/uploadCrash <url>" ends with the zip's URL, which is
                // the text after the last space.
                if (line.startsWith("/uploadCrash ")) {
                    found = dumpOf(line.substring(line.lastIndexOf(' ') + 1)).contains("crash-upload-4712");
                }
            }
        }
        assertTrue(found);
    }

    /** The stack dump (jvm.dmp) inside an uploaded crash zip. */
    private static String dumpOf(String zipUrl) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new URL(zipUrl).openStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().endsWith("jvm.dmp")) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // With no jvm.dmp entry the result is an empty string, which never matches the marker, so
        // polling goes on.
        return "";
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
