/*
 * Static file helpers that return null or false instead of throwing, except unzipping, which
 * throws IOException. The read and copy paths all go through copy, which streams 8 KB at a time,
 * and readAll, which decodes the collected bytes as UTF-8. The nested ZipUtil extracts entries one
 * by one from one ZipInputStream.
 */
package com.core.glcore.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the media code: existence, text of files and assets, copying an asset out,
 * deleting, and unzipping.
 */
public class FileUtil {

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of delete is ignored, so a file that cannot be removed stays without any
            // notice.
            new File(path).delete();
        }
    }

    /**
     * Deletes everything inside the folder, sub-folders included; the folder itself stays.
     */
    public static void delAllFile(String path) {
        if (path == null) {
            return;
        }
        // listFiles gives null when the path is not a folder or cannot be listed; both cases
        // return quietly.
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Sub-folders are emptied first, because File.delete cannot remove a folder that
                // still has contents.
                delAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /**
     * The file's text (UTF-8); null when it cannot be read.
     */
    public static String readString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text (UTF-8) of an asset; null when it cannot be read.
     */
    public static String readStrFromAssert(Context context, String assetPath) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies an asset to a file; false when the context is gone or the copy fails.
     */
    public static boolean copyAssertFileToSDcard(WeakReference<Context> contextRef, String assetPath, String destPath) {
        // Both a null reference and a collected context give false.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) {
            // Makes the missing parent folders, since FileOutputStream does not create them.
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            // Removes a partly written file, so a failed copy leaves no truncated copy behind.
            dest.delete();
            return false;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Reads until read returns -1; for a ZipInputStream that is the end of the current entry.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static class ZipUtil {

        /**
         * Extracts the zip into the folder; entries that would land outside it are refused.
         */
        public static void decompress(String zipPath, String destDir) throws IOException {
            File dest = new File(destDir);
            dest.mkdirs();
            // The separator is appended so that a sibling folder sharing the prefix does not pass:
            // with a target of /a/out, the path /a/out2/x does not start with /a/out/.
            String destCanonical = dest.getCanonicalPath() + File.separator;
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // The entry name is resolved against the target folder, and the canonical path
                    // removes any "..", which is what the check below tests.
                    File target = new File(dest, entry.getName());
                    if (!target.getCanonicalPath().startsWith(destCanonical)) {
                        throw new IOException("zip entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        File parent = target.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        try (OutputStream out = new FileOutputStream(target)) {
                            // copy stops at the end of the current entry, so each file gets only
                            // its own bytes; the zip stream stays open for the next entry.
                            copy(zip, out);
                        }
                    }
                }
            }
        }
    }
}
