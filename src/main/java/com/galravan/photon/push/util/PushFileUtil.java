/*
 * Reads, writes and deletes the small UTF-8 text files that keep requests for a later retry.
 */
package com.galravan.photon.push.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the small files that keep failed requests for a later retry.
 */
public final class PushFileUtil {

    public static String readFile(File file) throws IOException {
        // The buffer is sized to the file length when the read starts.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                // read can return fewer bytes than asked, so the loop keeps going until the buffer
                // is full or the stream ends.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank meanwhile gives a
            // shorter string.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void writeFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are created before the file is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Without the append flag the file is replaced, not added to.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(File file) {
        // A missing file gives false without trying to delete it.
        return file.exists() && file.delete();
    }
}
