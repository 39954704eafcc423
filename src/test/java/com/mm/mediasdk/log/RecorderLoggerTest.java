/*
 * Checks that RecorderLogger.saveErrorLog writes only while the static needRecord flag is true. Of
 * two errors, only the one logged with the flag on reaches a file named mmlog_* under the app's
 * files dir, and that text carries the [mmvideo_sdk] tag.
 */
package com.mm.mediasdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.base.SDKConfig;
import com.mm.mmutil.app.AppContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With log analysis on, a recorder error goes to the media SDK's log file; with it off, nothing is written. */
@RunWith(RobolectricTestRunner.class)
public class RecorderLoggerTest {

    @Test
    public void errorIsWrittenOnlyWhenRecordingIsOn() throws Exception {
        // What MoMediaManager.init sets up before the SDK logs.
        AppContext.sContext = RuntimeEnvironment.getApplication();
        SDKConfig.setAppid("test-app");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();

        RecorderLogger.needRecord = false;
        RecorderLogger.saveErrorLog(-7, "camera closed");
        RecorderLogger.needRecord = true;
        // Only this second call may write, so exactly one mmlog_ file should exist afterwards.
        RecorderLogger.saveErrorLog(-9, "encoder failed");

        File[] logs = dir.listFiles((d, name) -> name.startsWith("mmlog_"));
        // One file with only "encoder failed" in it means the first call, made with the flag off,
        // wrote nothing.
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("encoder failed") && text.contains("[mmvideo_sdk]"));
        assertTrue(text, !text.contains("camera closed"));
    }
}
