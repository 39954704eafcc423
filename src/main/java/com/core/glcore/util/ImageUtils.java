/*
 * Image helpers for the vision code: decoding a file into an MMFrameInfo as raw RGBA pixels,
 * reading the EXIF rotation and saving a JPEG. Each method handles its own failure and reports it
 * as false or 0 rather than throwing.
 */
package com.core.glcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import com.core.glcore.cv.MMFrameInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stateless static helpers; nothing is cached between calls.
 */
public class ImageUtils {

    /**
     * Pixel format code of RGBA bytes in an MMFrame, 4 bytes a pixel.
     */
    private static final int FORMAT_RGBA = 4;

    /**
     * Decodes the image file into the frame as RGBA bytes with its size and row stride; the frame
     * stays as it was (false) when the file cannot be decoded.
     */
    public static boolean decodeMMCVImage(MMFrameInfo info, String path) {
        if (info == null || path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Four bytes per ARGB_8888 pixel; for example, a 100x50 image gives 20000 bytes and a row
        // step of 400.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(buffer);
        // The pixels now live in the array, so the bitmap's memory is freed at once.
        bitmap.recycle();
        byte[] data = buffer.array();
        info.setDataPtr(data);
        info.setDataLen(data.length);
        info.setWidth(width);
        info.setHeight(height);
        info.setStep_(width * 4);
        info.setFormat(FORMAT_RGBA);
        return true;
    }

    /**
     * The rotation in degrees (0, 90, 180, 270) that the image's EXIF orientation asks for; 0
     * when it has none or cannot be read.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal, and the flip and transpose orientations fall to the
            // default, so both give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as a JPEG of the given quality; false when it could not be written.
     */
    public static boolean saveImage(Bitmap bitmap, int quality, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The try-with-resources closes the stream on every path; compress reports false when
            // it could not write.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
