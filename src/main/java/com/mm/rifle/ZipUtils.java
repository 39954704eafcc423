/*
 * Writes a file or a directory tree into an open ZipOutputStream, recursing into subdirectories.
 * It either keeps relative paths or flattens every file to its own name. Read and write errors are
 * logged per file and do not stop the walk.
 */
package com.mm.rifle;

import android.text.TextUtils;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipUtils {


    /**
     * The caller owns zipOut and must close it. A file's entry is named parent when that is
     * non-empty, otherwise the file's own name.
     */
    static void addToZip(File source, ZipOutputStream zipOut, String parent, boolean preservePath) {
        byte[] data = new byte[2048];

        if (source.isFile()) {

            ZipEntry entry = null;
            FileInputStream fi = null;
            try {
                entry = new ZipEntry(TextUtils.isEmpty(parent) ? source.getName() : parent);
                zipOut.putNextEntry(entry);

                fi = new FileInputStream(source);

                int count;
                // Copies in 2048-byte chunks until read returns -1.
                while ((count = fi.read(data)) != -1) {
                    zipOut.write(data, 0, count);

                }
            } catch (IOException e) {
                Logger.printError(e);
            } finally {
                try {
                    if (fi != null) {
                        fi.close();
                    }
                    zipOut.closeEntry();
                } catch (IOException e) {
                    Logger.printError(e);
                }
            }
            return;
        }

        File[] files = source.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (preservePath) {
                    addToZip(file, zipOut, CommonUtils.buildString(parent, "/").append(file.getName()).toString(), true);

                } else {
                    addToZip(file, zipOut, file.getName(), false);
                }
            }
        } else if (preservePath) {
            try {
                zipOut.putNextEntry(new ZipEntry(parent + "/"));
                zipOut.closeEntry();
            } catch (IOException e) {
                Logger.printError(e);
            }
        }
    }

}
