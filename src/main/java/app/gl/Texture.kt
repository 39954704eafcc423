/*
 * Creates OpenGL ES 2.0 2D textures from a bitmap or from raw byte buffers and wraps each texture
 * name in an object that can delete it. Each factory generates a name, binds it, sets filtering
 * and edge clamping, uploads the pixels and marks the result valid. Release deletes the name once.
 * All calls need a current GL context on the calling thread.
 */
package app.gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer

/**
 * width and height are constructor parameters only and are not kept as properties; only textureId
 * can be read back.
 */
class Texture(val textureId: Int, width: Int, height: Int) {

    /**
     * True from creation until release; only the factory methods and release change it.
     */
    public var valid = false
        private set

    /**
     * Deletes the GL texture at most once; calls after the first do nothing. It uses the GL
     * context current on the calling thread.
     */
    fun release() {
        if (valid) {
            val textureArray = IntArray(1)
            textureArray[0] = textureId
            GLES20.glDeleteTextures(1, textureArray, 0)
            valid = false
        }
    }

    companion object {
        /**
         * Filter values are passed as floats to glTexParameterf, and both default to nearest
         * sampling for minification and magnification. The new texture is left bound to
         * GL_TEXTURE_2D on return.
         */
        fun fromBitmap(bitmap: Bitmap?, minMinFilter: Float = GLES20.GL_NEAREST.toFloat(), magFilter: Float = GLES20.GL_NEAREST.toFloat()): Texture {
            val textureArray = IntArray(1)
            GLES20.glGenTextures(1, textureArray, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureArray[0])
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, minMinFilter)
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            // GLUtils.texImage2D takes the size and pixel format from the bitmap itself.
            bitmap?.let { bmp ->
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0)
            }
            val texture = Texture(textureArray[0], bitmap!!.width, bitmap.height)
            texture.valid = true
            return texture
        }

        /**
         * Uploads one unsigned byte per texel as luminance with linear filtering, so the buffer
         * needs width times height bytes from its current position; e.g. 640 by 480 needs 307200
         * bytes. With GL's default unpack alignment of 4, each row is read as padded to a multiple
         * of 4 bytes.
         */
        fun fromBuffer(buffer: ByteBuffer, width: Int, height: Int): Texture {
            val textureArray = IntArray(1)
            GLES20.glGenTextures(1, textureArray, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureArray[0])
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer)
            val texture = Texture(textureArray[0], width, height)
            texture.valid = true
            return texture
        }

        /**
         * Uploads a two-channel luminance-alpha image at half size in each direction, at two bytes
         * per texel; e.g. 640 by 480 gives 320 by 240 texels and needs 153600 bytes. Integer
         * division drops the odd pixel, so a width of 641 also gives 320.
         */
        fun fromHalfSizeBuffer(buffer: ByteBuffer, width: Int, height: Int): Texture {
            val textureArray = IntArray(1)
            GLES20.glGenTextures(1, textureArray, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureArray[0])
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA,
                    width / 2, height / 2, 0,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, buffer)
            // The wrapper is built with the full width and height, not the uploaded half size.
            val texture = Texture(textureArray[0], width, height)
            texture.valid = true
            return texture
        }
    }
}
