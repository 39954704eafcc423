/*
 * Tests file logging in two parts. A LogStrategy registered for a business name receives lines
 * written under that name. FileEventForwarder trims a log folder to the config's file count,
 * keeping the files the assertions show as newest by the number in their names. The trim tests
 * create empty .xlog files, send event type 10000 and check which names remain.
 */
package app.filelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.mmfile.core.FileWriteConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A registered business's lines land in its strategy's log folder; the folder is trimmed to its file count. */
@RunWith(RobolectricTestRunner.class)
public class FileLogWriterTest {

    @Test
    public void lineIsWrittenToTheStrategysFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "applog");
        // The config's second argument is the file count the folder is trimmed to: 5 here, while 2
        // and 1 below leave two files and one file.
        LogFacade.register(new LogStrategy(new FileWriteConfig(dir.getPath(), 5), "upload"));

        FileLogWriter.writeLog("upload", "sent 3 photos");

        File[] files = dir.listFiles();
        // One line written into an empty folder yields exactly one file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The line is stored with the business name in brackets before the text.
        assertTrue(text, text.contains("[upload] sent 3 photos"));
    }

    @Test
    public void newFileEventKeepsOnlyTheNewestFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trim");
        dir.mkdirs();
        // Two files share the same number, told apart by the _1 suffix; the third file's number is
        // 5000 greater.
        for (String name : new String[]{"1700000000000.xlog", "1700000000000_1.xlog", "1700000005000.xlog"}) {
            new File(dir, name).createNewFile();
        }
        int[] seen = new int[1];
        // The callback keeps the type of the last event it received.
        new FileEventForwarder((type, msg) -> seen[0] = type, new FileWriteConfig(dir.getPath(), 2))
                .onEvent(10000, dir.getPath());

        String[] left = dir.list();
        java.util.Arrays.sort(left);
        // With a limit of 2, only the plain 1700000000000 file is removed, so the _1 file counts
        // as newer than it.
        assertArrayEquals(new String[]{"1700000000000_1.xlog", "1700000005000.xlog"}, left);
        assertEquals(6, seen[0]);
    }

    @Test
    public void trimKeepsTheNewestFileOfFilesAMonthApart() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "month");
        dir.mkdirs();
        // 3,000,000,000 ms (about 35 days) apart: more than an int holds
        for (String name : new String[]{"1700000000000.xlog", "1703000000000.xlog"}) {
            new File(dir, name).createNewFile();
        }
        // A null callback is accepted. With a limit of 1, keeping the right file needs the
        // 3,000,000,000 gap compared as a long.
        new FileEventForwarder(null, new FileWriteConfig(dir.getPath(), 1)).onEvent(10000, dir.getPath());

        // dir.list has no set order, but with a single file left no sort is needed.
        assertArrayEquals(new String[]{"1703000000000.xlog"}, dir.list());
    }
}
