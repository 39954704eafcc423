/*
 * Converts Bitmaps to raw RGBA bytes, resizes them and draws views offscreen. Each method returns
 * a new bitmap or array, and only the intermediate bitmaps a method made itself are recycled,
 * never the caller's.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Bitmap helpers of the media pipeline: RGBA bytes for the CV frames, scaled loads and copies of
 * views.
 */
public class ImageUtil {

    /**
     * The pixels as RGBA bytes, four per pixel, row after row (the frame format 4 of the CV calls).
     */
    public static byte[] bitmap2RGB(Bitmap bitmap) {
        Bitmap src = bitmap;
        // Other configs are first copied to ARGB_8888, whose in-memory order is R, G, B, A per
        // pixel; the caller's bitmap is left as it is.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            src = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        ByteBuffer buffer = ByteBuffer.allocate(src.getByteCount());
        src.copyPixelsToBuffer(buffer);
        if (src != bitmap) {
            src.recycle();
        }
        return buffer.array();
    }

    /**
     * The bitmap scaled to exactly width x height.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect changes when the target shape
        // differs: 400x300 to 200x200 scales by 0.5 and 0.667.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the file sampled down by powers of two until it fits maxWidth x maxHeight, then
     * scales it down to fit keeping its aspect; null when the file can't be decoded.
     */
    public static Bitmap loadResizedImage(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both halved sides still reach the limits; 4000x3000 into
        // 1000x1000 stops at 2 because 3000/4 = 750 is below 1000.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        // Exact fitting follows: that 2000x1500 decode scales by min(0.5, 0.667) = 0.5 to
        // 1000x750, and a bitmap already inside the limits is returned unscaled.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    /**
     * Draws the view at its laid-out size times scale; null when it has no size.
     */
    public static Bitmap createBitmapByView(View view, float scale) {
        // The casts truncate: a 101x51 view at scale 0.5 gives a 50x25 bitmap.
        int w = (int) (view.getWidth() * scale);
        int h = (int) (view.getHeight() * scale);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Scaling the canvas before view.draw makes the view render at the reduced size into the
        // smaller bitmap.
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the view into a width x height bitmap, its top-left at (left, top); null when the size
     * is empty.
     */
    public static Bitmap createBitmapByView(View view, int width, int height, int left, int top) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by -left, -top puts the view's point (left, top) at the bitmap's origin, so the
        // bitmap holds the width x height area starting there.
        canvas.translate(-left, -top);
        view.draw(canvas);
        return bitmap;
    }
}
