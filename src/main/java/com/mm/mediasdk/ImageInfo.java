/*
 * Turns an image into a flat pixel byte array plus its width, height and bytes per pixel, from a
 * file path, a content Uri, a Bitmap, or raw data the caller supplies. The three decoding
 * constructors share getBitmapOptions, which asks for sRGB, and updateWithBitmap, which forces
 * ARGB_8888, copies the pixels out and recycles the bitmap. createMMFrameInfo then wraps the
 * stored pixels for the CV frame type without copying them.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.Build;

import com.core.glcore.cv.MMFrameInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 @brief: 图片信息.
 */
public final class ImageInfo {

    public byte[] imageData;
    public int width;
    public int height;
    public int byteCountsPerPixel;



    /**
     * Shares imageData with the frame instead of copying it, because wrap(...).array() returns the
     * same array. The row step is width times bytes per pixel, e.g. 720 × 4 = 2880. imageData must
     * not be null.
     */
    public MMFrameInfo createMMFrameInfo(){
        MMFrameInfo frameInfo = new MMFrameInfo();
        frameInfo.setFormat(4);
        frameInfo.setWidth(width);
        frameInfo.setHeight(height);
        frameInfo.setDataPtr(ByteBuffer.wrap(imageData).array());
        frameInfo.setDataLen(imageData.length);
        frameInfo.setStep_(width * byteCountsPerPixel);
        return frameInfo;
    }

    /**
     * 根据文件路径获取图片数据
     *
     * @param filepath
     * @throws IOException
     */
    public ImageInfo(String filepath) throws IOException {
        final BitmapFactory.Options options = getBitmapOptions();
        final Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        // decodeFile yields null when the file is missing or cannot be decoded, and that case is
        // reported as FileNotFoundException.
        if (bitmap == null) {
            throw new FileNotFoundException();
        }
        updateWithBitmap(bitmap);
    }

    /**
     * The bitmap is recycled inside updateWithBitmap, so the caller cannot read or draw it
     * afterwards.
     */
    public ImageInfo(Bitmap bitmap){
        updateWithBitmap(bitmap);
    }

    /**
     * 获取系列数据
     * @param width
     * @param height
     * @param data
     * @param byteCountsPerPixel
     */
    public ImageInfo(int width, int height, byte[] data, int byteCountsPerPixel){
        // The array is kept by reference, and its length is not checked against width × height ×
        // bytes per pixel.
        this.width = width;
        this.height = height;
        this.imageData = data;
        this.byteCountsPerPixel = byteCountsPerPixel;
    }

    private BitmapFactory.Options getBitmapOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        return options;
    }

    private void updateWithBitmap(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            // The copy is immutable. The source is recycled right after, because only the
            // converted copy is read from here on.
            final Bitmap converted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            bitmap.recycle();
            bitmap = converted;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Fixed at 4 because any bitmap of another config is converted to ARGB_8888 above.
        byteCountsPerPixel = 4;

        // A 100 × 50 ARGB_8888 bitmap gives 20000 bytes. A heap buffer is used, so array() returns
        // its backing array directly.
        final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        imageData = buffer.array();
        bitmap.recycle();
    }

    /**
     * 根据用户选择的图片地址（uri）获取图片数据
     *
     * @param context
     * @param uri
     * @throws IOException
     */

    public ImageInfo(Context context, Uri uri) throws IOException {
        final BitmapFactory.Options options = getBitmapOptions();
        // try-with-resources closes the stream even when decoding fails or the exception below is
        // thrown.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) {
                throw new FileNotFoundException();
            }
            updateWithBitmap(bitmap);
        }
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getByteCountsPerPixel() {
        return byteCountsPerPixel;
    }
}
