/*
 * Sizes a buffer from the file length and reads until it is full.
 */
package com.ralvetec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MoxieReadFile2Bytes {

    /**
     * Reads the whole file at the path (a model or data file) into memory; null when the file is
     * missing or cannot be read.
     */
    public static byte[] StringPath2Bytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full; an early end of stream gives null, not a short array.
            while (offset < buffer.length) {
                int read = in.read(buffer, offset, buffer.length - offset);
                if (read < 0) {
                    return null;
                }
                offset += read;
            }
            return buffer;
        } catch (IOException e) {
            return null;
        }
    }
}
