/*
 * Empties a folder recursively with java.io.File.
 */
package com.welnotec;

import java.io.File;

public class FileUtil {

    /**
     * Deletes everything inside the folder at the path, sub-folders included; the folder itself
     * stays. Nothing happens when the path is no folder.
     */
    public static void delAllFile(String path) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        // listFiles gives null when the path is no folder or cannot be read, which ends the call.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Emptied first, because File.delete cannot remove a folder that still has
                // content.
                delAllFile(child.getAbsolutePath());
            }
            // Failures are ignored, so files that cannot be deleted stay behind without notice.
            child.delete();
        }
    }
}
