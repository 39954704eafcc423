/*
 * Writes a bitmap to a file path and decodes one back with the platform image classes.
 */
package com.core.glcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture to a file and reads it back.
 */
public class BitmapPrivateProtocolUtil {

    /**
     * Writes the bitmap to path in the given format (JPEG when null), at full quality.
     */
    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        // Opens, and so creates or empties, the file before compressing; the stream is closed in
        // the finally block even when compress fails or throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 100, out)) {
                throw new IOException("bitmap not written: " + path);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * The picture in the file, or null when there is none or it cannot be read.
     */
    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        // BitmapFactory returns null when the file is missing or cannot be decoded, which gives
        // the null case documented above.
        return BitmapFactory.decodeFile(path);
    }
}
