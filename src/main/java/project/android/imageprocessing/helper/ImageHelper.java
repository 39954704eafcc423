/*
 * Turns Android bitmaps into GL textures, either as a new texture or by overwriting an existing
 * one. Both paths refuse null or recycled bitmaps before any GL call. They then bind the texture
 * as GL_TEXTURE_2D, set linear filtering and edge clamping, and upload mip level 0 with GLUtils.
 */
package project.android.imageprocessing.helper;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Bitmap to GL texture helpers; call on the GL thread.
 */
public class ImageHelper {

    /**
     * Uploads the bitmap into a new linear-filtered, edge-clamped texture and returns its id.
     *
     * @throws IllegalArgumentException when the bitmap is null or recycled
     */
    public static int bitmapToTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap is null or recycled");
        }
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Texture parameters apply to whichever texture is bound, so this must follow the bind.
        // Clamping with no mipmaps lets bitmaps whose sides are not powers of two be sampled under
        // GLES 2.0.
        setTextureParameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture[0];
    }

    /**
     * Replaces the content of an existing texture with the bitmap.
     */
    public static void updateBitmap(Bitmap bitmap, int textureId) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap is null or recycled");
        }
        // texImage2D re-specifies the whole level, so a bitmap of another size also changes the
        // texture's size.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setTextureParameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    private static void setTextureParameters() {
        // GL_LINEAR as the minifying filter samples level 0 alone, so no mipmaps are needed or
        // made.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
