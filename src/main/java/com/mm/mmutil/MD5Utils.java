/*
 * Lowercases the file hash from MD5Util; Locale.US keeps the result the same whatever the device
 * locale, and a null file throws.
 */
package com.mm.mmutil;

import com.tellavo.framework.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MD5Utils {

    /** Lowercase hex MD5 of the file's bytes; null when the file cannot be read. */
    public static String getFileMD5(File file) {
        try {
            String md5 = MD5Util.fileMD5(file.getAbsolutePath());
            return md5 == null ? null : md5.toLowerCase(Locale.US);
        } catch (IOException e) {
            return null;
        }
    }
}
