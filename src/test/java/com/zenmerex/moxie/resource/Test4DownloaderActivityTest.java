/*
 * Checks the downloader test screen against a stubbed ResourceDownloader. The test first empties
 * the downloader's process-wide task map and every collection or map held by its TaskScheduler. It
 * then initialises the downloader with a listener that records started and cancelled ids and with
 * one filter config for FILTER_PEACH. Clicking start and then stop on the screen must record one
 * start and one cancel, and a progress report for peach must reach the first bar.
 */
package com.zenmerex.moxie.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import app.download.ListenerHolder;
import app.download.ResourceConfig;
import app.download.ResourceDownloader;
import app.download.TaskScheduler;
import com.tellavo.framework.util.Cancellable;
import com.tellavo.zao.recorder.config.FilterInfo;
import com.zenmerex.moxie.R;
import com.zenmerex.moxie.resource.widget.ResDownloadProgressView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The downloader test screen: start downloads the filters, a bar shows its filter's progress, stop cancels the running downloads. */
@RunWith(RobolectricTestRunner.class)
public class Test4DownloaderActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startShowsProgressAndStopCancelsTheDownload() throws Exception {
        // the downloader is one per process: the downloads the app's start queued go (as in FiltersPanelViewModelTest)
        java.lang.reflect.Field tasks = ResourceDownloader.class.getDeclaredField("taskInfos");
        // taskInfos is private, so it is reached by reflection; clearing it drops tasks left over
        // from earlier tests or from the app's start.
        tasks.setAccessible(true);
        ((Map<?, ?>) tasks.get(ResourceDownloader.INSTANCE)).clear();
        for (java.lang.reflect.Field field : TaskScheduler.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(ResourceDownloader.INSTANCE.getManager());
            // A Lazy field is resolved first, so the collection it holds is the one cleared;
            // fields of any other type are left as they are.
            value = value instanceof kotlin.Lazy ? ((kotlin.Lazy<?>) value).getValue() : value;
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        }
        String peach = FilterInfo.FILTER_PEACH.getId();
        List<String> started = new ArrayList<>();
        List<String> cancelled = new ArrayList<>();
        // The listener stands in for the transport: it downloads nothing, records the id, and
        // returns a Cancellable that records a cancel for that same id.
        ResourceDownloader.INSTANCE.init(new ListenerHolder() {
            @Override
            public Cancellable download(String uniqueId, String url, String savedPath) {
                started.add(uniqueId);
                return () -> cancelled.add(uniqueId);
            }
        }, Map.of("filter", List.of(new ResourceConfig(peach, "0", new File(tmp.getRoot(), "peach").getPath(),
                new File(tmp.getRoot(), "peach.zip").getPath(), 0))));
        // The url is never fetched; the listener above only records the call.
        ResourceDownloader.INSTANCE.setUrls(Map.of(peach, "http://127.0.0.1/peach.zip"));

        Test4DownloaderActivity screen = Robolectric.buildActivity(Test4DownloaderActivity.class).setup().visible().get();
        Button start = screen.findViewById(R.id.btnStart);
        start.performClick();
        // Idling the main looper runs whatever the click posted before the recorded starts and the
        // button text are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(peach), started);
        assertEquals("停止", start.getText().toString());
        // peach's bar is the first, high1
        ResourceDownloader.INSTANCE.onProgress(peach, "http://127.0.0.1/peach.zip", "peach.zip", 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((ResDownloadProgressView) screen.findViewById(R.id.high1Progress)).getProgress());

        // The second click on the same button stops the downloads: the cancel is recorded without
        // idling the looper, and the label goes back to the start text.
        start.performClick();
        assertEquals(List.of(peach), cancelled);
        assertEquals("开始", start.getText().toString());
    }
}
