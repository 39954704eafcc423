/*
 * Writes two batches of MemoryPeakRecord entries through StringLogWriteTask into one
 * ArrayFileWriter, then parses the file as a single JSON array once onFile has run. The file is
 * deleted first so that entries from an earlier run do not add to the expected count of three.
 */
package com.galravan.radar.core.log;

import static org.junit.Assert.assertEquals;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.memory.alert.MemoryPeakRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Radar's log file: batches are appended to one JSON array, which onFile closes before upload. */
@RunWith(RobolectricTestRunner.class)
public class StringLogWriteTaskTest {

    @Test
    public void batchesAddUpToOneJsonArray() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "radar_log");
        file.delete();
        ArrayFileWriter writer = new ArrayFileWriter(file);

        new StringLogWriteTask(writer, Arrays.<LogEntry>asList(record("Home"), record("Card"))).call();
        new StringLogWriteTask(writer, Collections.<LogEntry>singletonList(record("Share"))).call();
        writer.onFile(file);

        JSONArray logs = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, logs.length());
        assertEquals("Home", logs.getJSONObject(0).getString("pageName"));
        // The third element is the second batch's only entry, so appended batches keep the order
        // of their calls.
        assertEquals("Share", logs.getJSONObject(2).getString("pageName"));
    }

    private static LogEntry record(String page) {
        // Only the page name differs between records; the other arguments are the same for every
        // entry and are not checked.
        return new MemoryPeakRecord(page, 4096, 1024, 1, new JSONArray());
    }
}
