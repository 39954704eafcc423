/*
 * File helpers built on java.io streams for zip extraction, Java-serialized objects and UTF-8
 * text. Every stream is closed through IOUtils.closeQuietly in a finally block, so close errors
 * are swallowed. Only errors from opening, reading or writing reach the caller, as false, as null
 * or as a thrown IOException, depending on the method.
 */
package com.mm.mmutil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /** A file that exists, is a plain file and is not empty. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Extracts every entry of the zip into destDir. With overwrite false, files that already
     * exist are kept. Entries that would land outside destDir are refused. Returns false on any
     * error.
     */
    public static boolean unzip(String zipPath, String destDir, boolean overwrite) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        ZipInputStream zip = null;
        try {
            // The trailing separator keeps a sibling such as dest2 from passing the prefix test
            // meant for dest.
            String destCanonical = dest.getCanonicalPath() + File.separator;
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Entry ../x under /a/b resolves to /a/x, which lacks the /a/b/ prefix, so
                // extraction stops with false; files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Skipping without reading is enough, because getNextEntry moves past the rest of
                // the current entry.
                if (out.exists() && !overwrite) {
                    continue;
                }
                File parent = out.getParentFile();
                // Entries may arrive without their directory entries, so parents are made here; if
                // mkdirs fails, FileOutputStream throws an IOException.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int read;
                    // zip.read returns -1 at the end of the current entry, not at the end of the
                    // whole archive.
                    while ((read = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    IOUtils.closeQuietly(os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(zip);
        }
    }

    /** Writes the object with Java serialization, replacing the file. */
    public static void writeObjectToFile(File file, Serializable object) throws IOException {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream without append truncates an existing file.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /** Reads back what writeObjectToFile wrote; null when the file is missing or unreadable. */
    public static Object readObjectFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, an unknown class included, gives null, and so does a file that holds a
            // serialized null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /** Writes the text as UTF-8, appending or replacing. */
    public static void writeStr(File file, String text, boolean append) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /** The whole file as UTF-8 text. */
    public static String readStr(File file) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads until read returns -1 at end of file.
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
