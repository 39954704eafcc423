/*
 * Seeds the net_image_file cache with a file named by the MD5 of an unreachable url. It then calls
 * ExtractMakeupViewModel.getFile for that url from blocking Java code and expects the same File
 * back.
 */
package com.zenmerex.moxie.search.presenter;

import static org.junit.Assert.assertEquals;

import app.storage.StorageDirs;
import com.tellavo.framework.util.MD5Util;
import java.io.File;
import java.nio.file.Files;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web image picked for makeup extraction is kept under the MD5 of its url: the same url again is served from that file, not downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ExtractMakeupViewModelTest {

    @Test
    public void aRepeatedImageUrlComesFromTheCache() throws Exception {
        // a host that is never reached: the file must come from the cache
        String url = "https://images.invalid/makeup-1.jpg";
        File dir = new File(StorageDirs.getBaseDir(), "net_image_file");
        dir.mkdirs();
        // The entry's name is MD5Util.encode of the whole url string, so any change to the url
        // would miss this file.
        File cached = new File(dir, MD5Util.encode(url));
        Files.write(cached.toPath(), new byte[] {1, 2, 3});

        ExtractMakeupViewModel viewModel = new ExtractMakeupViewModel();
        // getFile is a suspend function: runBlocking passes in its continuation and waits for the
        // result, which Java sees as Object.
        Object file = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> viewModel.getFile(url, cont));

        assertEquals(cached, file);
    }
}
