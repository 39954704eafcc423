/*
 * Stores grid template images as files in a "grid_template" directory under the app's private
 * files area, one file per template id and MD5. Each file holds a 4-byte header with the width and
 * height, then the bitmap's raw pixel bytes, moved through direct ByteBuffers and FileChannels
 * with no image codec. fastSaveImage and fastReadImage must agree on that layout, and saveImage
 * and readImage only forward to them. Image failures are logged and become a skipped save or a
 * null bitmap, but fastCopy throws.
 */
package com.talvetra.camerax.media.filter.template.utils;

import android.graphics.Bitmap;

import com.core.glcore.util.FileUtil;
import com.galravan.mdlog.MDLog;
import com.mm.mmutil.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TemplateCacheUtil {

    /**
     * Returns null when the directory is missing and cannot be created, so callers must check
     * before use.
     */
    public static File getGridTemplateCacheFile() {
        File dir = new File(AppContext.sContext.getFilesDir(), "grid_template");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * Does nothing if the directory was never created; otherwise hands its absolute path to
     * FileUtil.delAllFile.
     */
    public static void clearGridTemplateCache() {
        File file = new File(AppContext.sContext.getFilesDir(), "grid_template");
        if (!file.exists()) {
            return;
        }

        FileUtil.delAllFile(file.getAbsolutePath());
    }

    /**
     * Only builds the path and never creates the file. Template 12 with MD5 "ab" maps to
     * grid_template/gtc12_ab, so a new MD5 for the same id gets a separate file.
     */
    public static File getGridTemplateCacheFile(int templateId, String templateMd5) {
        File dir = getGridTemplateCacheFile();
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return new File(dir, "gtc" + templateId + "_" + templateMd5);
    }

    public static void saveImage(Bitmap image, String filePath) {
        fastSaveImage(image, filePath);
    }

    public static Bitmap readImage(File cacheFile) {
        return fastReadImage(cacheFile);
    }

    // File layout: width (short), height (short), then the raw ARGB_8888 pixels.
    public static void fastSaveImage(Bitmap image, String filePath) {
        try {
            long start = System.currentTimeMillis();
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            FileChannel channel = fileOutputStream.getChannel();
            // The 4 extra bytes hold the two shorts, and copyPixelsToBuffer then writes the pixels
            // from position 4. A 100x50 ARGB_8888 bitmap with a 20000-byte allocation gives a
            // 20004-byte buffer.
            ByteBuffer buffer = ByteBuffer.allocateDirect(4 + image.getAllocationByteCount());
            buffer.putShort((short) image.getWidth());
            buffer.putShort((short) image.getHeight());
            image.copyPixelsToBuffer(buffer);
            // Rewinding makes the write start at the header; the limit is still the capacity, so
            // the whole buffer goes to the file at offset 0.
            buffer.position(0);
            channel.write(buffer, 0);
            channel.close();
            fileOutputStream.close();
            long cost = System.currentTimeMillis() - start;
            File file = new File(filePath);
            MDLog.i("ImageProcess", "fastSaveImage--------->>> saveImage(%s) <<<---cost---%d", file.getName(), cost);
        } catch (IOException e) {
            MDLog.printErrStackTrace("ImageProcess", e);
        }
    }

    public static Bitmap fastReadImage(File cacheFile) {
        long start = System.currentTimeMillis();
        try (FileInputStream fileInputStream = new FileInputStream(cacheFile);
             FileChannel channel = fileInputStream.getChannel()) {
            ByteBuffer buffer = ByteBuffer.allocateDirect((int) channel.size());
            channel.read(buffer);
            buffer.position(0);
            // Reading must mirror fastSaveImage: two shorts, then the pixels from the current
            // position. A file shorter than 4 bytes fails here with an unchecked exception, which
            // is caught below like an IOException.
            int width = buffer.getShort();
            int height = buffer.getShort();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Pixels are read from position 4 onward. If fewer bytes remain than the bitmap needs,
            // the RuntimeException is caught below and null is returned.
            bitmap.copyPixelsFromBuffer(buffer);
            channel.close();
            fileInputStream.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            MDLog.printErrStackTrace("ImageProcess", e);
        } finally {
            MDLog.i("ImageProcess", "fastReadImage--------->>> readImage(%s) <<<---cost---%d", cacheFile.getName(), System.currentTimeMillis() - start);
        }
        return null;
    }

    /**
     * Copies all of source into dest with one channel transfer from offset 0, and an existing dest
     * is overwritten. Unlike the image methods, I/O errors reach the caller, and the finally block
     * closes whatever was opened.
     */
    public static void fastCopy(File source, File dest) throws IOException {
        FileInputStream is = null;
        FileOutputStream os = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            input = is.getChannel();
            output = os.getChannel();
            input.transferTo(0, input.size(), output);
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }
}
