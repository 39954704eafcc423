/*
 * Best-effort closing for finally blocks; catching Exception swallows runtime errors thrown by
 * close as well.
 */
package com.mm.mmutil;

import java.io.Closeable;

public class IOUtils {

    /** Closes and ignores any error; null does nothing. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
