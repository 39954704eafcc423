/*
 * Builds two filter zips in a temporary folder and registers them as the "filter" resources of the
 * process-wide ResourceDownloader, with the checksum of only the first. It then reports both as
 * downloaded. The panel must list the none filter and peach, drop wood because its file fails the
 * checksum, and delete that file. useFilterResources resets the downloader's shared state by
 * reflection before init, so leftovers from earlier tests cannot feed into this one.
 */
package com.zenmerex.moxie.fusion.presenter;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.SavedStateHandle;
import app.download.ListenerHolder;
import app.download.ResourceConfig;
import app.download.ResourceDownloader;
import app.download.TaskScheduler;
import com.tellavo.framework.util.Cancellable;
import com.tellavo.framework.util.MD5Util;
import com.tellavo.zao.recorder.config.FilterInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter panel lists a filter only once its resource is downloaded and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class FiltersPanelViewModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFilterShowsOnceUnpackedAndOneFailingItsChecksumStaysOut() throws Exception {
        // Each zip holds one entry whose name and bytes are the given name, so filter.acv and
        // other.acv differ and so do their MD5s.
        File zip = zipWith(tmp, "filter.acv");
        String md5 = MD5Util.fileMD5(zip.getAbsolutePath());
        File bad = zipWith(tmp, "other.acv");
        List<ResourceConfig> configs = new ArrayList<>();
        configs.add(new ResourceConfig(FilterInfo.FILTER_PEACH.getId(), md5,
                new File(tmp.getRoot(), "peach").getAbsolutePath(), zip.getAbsolutePath(), 0));
        // Wood is given peach's MD5 but the other zip as its file, so its checksum cannot match.
        configs.add(new ResourceConfig(FilterInfo.FILTER_WOOD.getId(), md5,
                new File(tmp.getRoot(), "wood").getAbsolutePath(), bad.getAbsolutePath(), 0));
        useFilterResources(configs);

        FiltersPanelViewModel vm = new FiltersPanelViewModel(new SavedStateHandle());
        // Completions are fed straight into the downloader, wood first. The download listener set
        // below returns null, so nothing is actually fetched.
        ResourceDownloader.INSTANCE.onSuccess(FilterInfo.FILTER_WOOD.getId(), "wood", bad.getAbsolutePath());
        ResourceDownloader.INSTANCE.onSuccess(FilterInfo.FILTER_PEACH.getId(), "peach", zip.getAbsolutePath());

        // Unpacking and listing run asynchronously, so this waits for the first paged value.
        waitUntil(() -> vm.getPagedItemsLiveData().getValue() != null, 10_000);
        assertEquals(List.of(FilterInfo.FILTER_NONE, FilterInfo.FILTER_PEACH),
                vm.getPagedItemsLiveData().getValue().getFirst());
        // the file that failed its checksum is deleted
        assertEquals(false, bad.exists());
    }

    /** Sets the process's downloader to these filter resources alone. */
    public static void useFilterResources(List<ResourceConfig> configs) throws Exception {
        // the downloader is one per process: download tasks that an earlier test's app start left behind go
        java.lang.reflect.Field tasks = ResourceDownloader.class.getDeclaredField("taskInfos");
        // taskInfos is private, so it is opened by reflection before its map is cleared.
        tasks.setAccessible(true);
        ((Map<?, ?>) tasks.get(ResourceDownloader.INSTANCE)).clear();
        // and the scheduler's queued, running and failed downloads, which would run against this test's configs
        for (java.lang.reflect.Field field : TaskScheduler.class.getDeclaredFields()) {
            field.setAccessible(true);
            // Every field is read from the manager. Lazy fields are unwrapped, which initialises
            // them if needed, so the real backing collection or map is cleared.
            Object value = field.get(ResourceDownloader.INSTANCE.getManager());
            value = value instanceof kotlin.Lazy ? ((kotlin.Lazy<?>) value).getValue() : value;
            // Fields that are neither a collection nor a map are left as they are.
            if (value instanceof java.util.Collection) {
                ((java.util.Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        }
        Map<String, List<ResourceConfig>> resources = new HashMap<>();
        // Only the "filter" key is registered, so no other resource type takes part in the test.
        resources.put("filter", configs);
        // init runs after the clearing, so it sees empty task and scheduler state.
        ResourceDownloader.INSTANCE.init(new ListenerHolder() {
            @Override
            public Cancellable download(String uniqueId, String url, String savedPath) {
                // Returning no Cancellable means no real download is started; progress comes only
                // from the onSuccess calls.
                return null;
            }
        }, resources);
    }

    /**
     * Creates name.zip in the temporary folder, holding one entry called name whose content is the
     * UTF-8 name. newFile throws if the file already exists, so each name can be used only once
     * per test.
     */
    public static File zipWith(TemporaryFolder tmp, String name) throws Exception {
        File file = tmp.newFile(name + ".zip");
        // Try-with-resources closes the stream, and closing writes the zip directory; the checksum
        // is taken after this.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        return file;
    }
}
