/*
 * Creates GL textures and uploads pixel data into them. Each creating method first calls
 * newTexture, which makes a name, binds it and sets its sampling, then uploads into whatever
 * texture is bound at that moment. The refill methods bind the given texture themselves before
 * they write. Every call needs a GL context that is current on the calling thread.
 */
package com.core.glcore.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.core.glcore.cv.MMFrameInfo;

import java.nio.ByteBuffer;

/**
 * Makes and fills GL textures from bitmaps, RGBA frames and one-byte masks. Runs on the GL thread.
 */
public class TextureHelper {

    /**
     * Leaves the new texture bound, and the callers' uploads rely on that binding, so nothing may
     * bind another texture between this call and the upload. Linear filtering without mipmaps plus
     * edge clamping is what GLES 2.0 needs to sample textures whose sides are not powers of two,
     * such as camera frames.
     */
    private static int newTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    /**
     * A new texture holding the bitmap; 0 when there is no usable bitmap.
     */
    public static int bitmapToTexture(Bitmap bitmap) {
        // A recycled bitmap has no pixels to upload, so no texture is made at all; 0 is never
        // returned by glGenTextures, so callers can test for it.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int texture = newTexture();
        // Writes into the texture newTexture left bound; GLUtils takes format and type from the
        // bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    /**
     * A new texture holding the frame's RGBA bytes; without frame data the texture is made but
     * gets no storage.
     */
    public static int bitmapToTexture(MMFrameInfo info) {
        int texture = newTexture();
        uploadRgba(info);
        return texture;
    }

    /**
     * Refills an existing texture with the frame's RGBA bytes.
     */
    public static void loadDataToTexture(int texture, MMFrameInfo info) {
        // glTexImage2D in uploadRgba reallocates storage, so unlike the luminance refill this one
        // may also change the texture's size.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        uploadRgba(info);
    }

    private static void uploadRgba(MMFrameInfo info) {
        // The size comes from the frame, so the array must hold width*height*4 bytes; for example
        // a 720x1280 frame needs 3,686,400.
        if (info != null && info.getDataPtr() != null) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, info.getWidth(), info.getHeight(), 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(info.getDataPtr()));
        }
    }

    /**
     * A new luminance texture from one byte per pixel (a mask).
     */
    public static int byteToLuminanceTexture(byte[] data, int width, int height) {
        int texture = newTexture();
        uploadLuminance(data, width, height);
        return texture;
    }

    /**
     * A new luminance texture from one byte per pixel, read with the given row alignment.
     */
    public static int byteToLuminanceTexture(byte[] data, int width, int height, int alignment) {
        // Unpack alignment is global GL state that stays set after this call, so it also applies
        // to later uploads. With the default of 4, a mask 3 pixels wide is read as rows padded to
        // 4 bytes; passing 1 reads tightly packed rows.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, alignment);
        return byteToLuminanceTexture(data, width, height);
    }

    /**
     * Refills an existing luminance texture; the size must match the one it was made with.
     */
    public static void byteToLuminanceTextureBytextureId(int texture, byte[] data, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // glTexSubImage2D writes into storage that already exists and never resizes it, which is
        // why width and height must fit the size the texture was made with. Null data leaves the
        // texture as it was.
        if (data != null) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
        }
    }

    private static void uploadLuminance(byte[] data, int width, int height) {
        // A null buffer still allocates width*height bytes of luminance storage with undefined
        // contents, which a later sub-image refill can fill.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data == null ? null : ByteBuffer.wrap(data));
    }

    public static void destroyTexture(int[] textures) {
        if (textures != null && textures.length > 0) {
            // glDeleteTextures ignores 0 and names that are not textures, so an array holding
            // failed results can still be passed whole.
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
    }
}
