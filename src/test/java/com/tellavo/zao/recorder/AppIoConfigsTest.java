/*
 * Deletes the recorder's internal root dir to look like a fresh install, then checks that asking
 * for the temp image dir creates it again.
 */
package com.tellavo.zao.recorder;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recorder's folders under the app's files: a fresh install has none of them yet. */
@RunWith(RobolectricTestRunner.class)
public class AppIoConfigsTest {

    @Test
    public void theTempImageFolderIsMadeOnAFreshInstall() {
        File root = AppIoConfigs.getInternalRootDir();
        delete(root);

        assertTrue(AppIoConfigs.getTempImgDir().isDirectory());
    }

    /**
     * Deletes children first, because File.delete fails on a directory that is not empty.
     * listFiles gives null for a plain or missing file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
