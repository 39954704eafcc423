/*
 * Checks DownloadUtil.downloadSync when a partial copy, named with DOWNLOAD_SUFFIX, already holds
 * 5 bytes. The local TestServer publishes a 15-byte release and answers with the whole file. The
 * result must therefore be exactly those 15 bytes, not 5 + 15 = 20 with the part kept in front.
 * stopServer shuts the server down after each test.
 */
package com.tellavo.framework.util;

import static org.junit.Assert.assertArrayEquals;

import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads into a file, resuming from the part a stopped download left. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @After
    public void stopServer() {
        TestServer.down();
    }

    /** The server's files ignore a range, so a resumed download gets the whole file back. */
    @Test
    public void aResumeAnsweredWithTheWholeFileSavesTheFileOnce() throws Exception {
        MoxieServer server = TestServer.start();
        byte[] apk = "moxie release 2".getBytes(StandardCharsets.UTF_8);
        server.publishRelease(2, "Moxie", "", apk);
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moxie-2.apk");
        File part = new File(saved.getPath() + DownloadUtil.DOWNLOAD_SUFFIX);
        // The leftover part is "moxie", the first 5 bytes of the release.
        Files.write(part.toPath(), "moxie".getBytes(StandardCharsets.UTF_8));

        DownloadUtil.newInstance().downloadSync(server.baseUrl() + "/files/moxie-2.apk", saved.getPath(), false);

        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
