/*
 * Captures each frame this filter draws as a Bitmap for bitmapDumper, via genBitmap in
 * disableDrawArray. Reads go through two pixel pack buffers used in turn: glReadPixels fills one
 * while the other, filled on the previous call, is mapped and copied. initFBO sizes both to
 * width*height*4 bytes and rebuilds them on size change. When a PBO read yields nothing,
 * textureToBitmapByPBO may fall back to synchronous glReadPixels.
 */
package com.talvetra.camerax.media.filter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES30
import android.os.Build
import android.os.SystemClock
import com.galravan.mdlog.MDLog
import com.zenmerex.glhelper.MoxieGLExt
import java.nio.ByteBuffer
import java.nio.IntBuffer
import project.android.imageprocessing.filter.BasicFilter

open class ReadBitmapFilter : BasicFilter() {

    companion object {
        private const val RGBA_SIZE = 4
    }

    /**
     * Null means not created or already deleted; initPixelBuffer skips creation while it is set.
     */
    private var mPboIds: IntBuffer? = null
    /**
     * mPboIndex is written this call and mPboNewIndex is mapped; they always differ and flip
     * together in unbindPixelBuffer.
     */
    private var mPboIndex = 0
    private var mPboNewIndex = 0
    /**
     * Upcoming reads that only fill a buffer and return null; settable from outside.
     */
    var mInitRecord = 2
    /**
     * Starts at 1920*1080*4 = 8294400 until initFBO sets width*height*4.
     */
    private var PBOSIZE = 1920 * 1080 * RGBA_SIZE

    private fun destroyPixelBuffers() {
        mPboIds?.let {
            GLES30.glDeleteBuffers(2, it)
            mPboIds = null
        }
    }

    private fun initPixelBuffer() {
        if (mPboIds != null) return
        mPboIndex = 0
        mPboNewIndex = 1
        mInitRecord = 2
        mPboIds = IntBuffer.allocate(2)
        GLES30.glGenBuffers(2, mPboIds)
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds!!.get(0))
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, PBOSIZE, null, GLES30.GL_STATIC_READ)
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds!!.get(1))
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, PBOSIZE, null, GLES30.GL_STATIC_READ)
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
    }

    @SuppressLint("NewApi")
    private fun readPixelByPBO(x: Int, y: Int, width: Int, height: Int): ByteBuffer? {
        var buffer: ByteBuffer? = null
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds!!.get(mPboIndex))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0 使用真正的glReadPixels写入到PBO
            GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0)
        } else {
            MoxieGLExt.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE)
        }
        // From init, call 1 fills buffer 0, returns null and indices become 1/0. Call 2 fills
        // buffer 1 and returns null. Call 3 fills buffer 0 and maps buffer 1 from call 2.
        if (mInitRecord > 0) {
            unbindPixelBuffer()
            --mInitRecord
            return null
        }

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds!!.get(mPboNewIndex))
        // The mapped length must fit in PBOSIZE, which initFBO derives from the same width and
        // height.
        buffer = (GLES30.glMapBufferRange(
            GLES30.GL_PIXEL_PACK_BUFFER,
            0,
            width * RGBA_SIZE * height,
            GLES30.GL_MAP_READ_BIT
        ) as ByteBuffer).let { mapped ->
            ByteBuffer.allocate(mapped.remaining()).put(mapped)
        }
        buffer.position(0)
        // The mapped data is copied before unmapping, so the returned buffer stays valid.
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER)
        unbindPixelBuffer()
        return buffer
    }

    private fun unbindPixelBuffer() {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
        mPboIndex = (mPboIndex + 1) % 2
        mPboNewIndex = (mPboNewIndex + 1) % 2
    }

    var bitmapDumper: ((Bitmap) -> Unit)? = null


    override fun destroy() {
        super.destroy()
        destroyPixelBuffers()
    }

    override fun disableDrawArray() {
        genBitmap()
        super.disableDrawArray()
    }

    open fun genBitmap() {
        textureToBitmapByPBO(width, height)?.let {
            bitmapDumper?.invoke(it)
        }
    }

    override fun initFBO() {
        super.initFBO()
        val newSize = width * height * RGBA_SIZE
        // With the same size the buffers are kept, because initPixelBuffer returns early. A new
        // size deletes them so they are rebuilt.
        if (newSize != PBOSIZE) destroyPixelBuffers()
        PBOSIZE = newSize
        initPixelBuffer()
    }

    open fun textureToBitmap(w: Int, h: Int): Bitmap {
        val startTime = SystemClock.elapsedRealtime()
        val bitmapBuffer = IntArray(w * h)
        val bitmapSource = IntArray(w * h)
        val intBuffer = IntBuffer.wrap(bitmapBuffer)
        intBuffer.position(0)
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer)
        for (i in 0 until h) {
            //remember, that OpenGL bitmap is incompatible with Android bitmap
            //and so, some correction need.
            if (w > 0) {
                var j = 0
                while (true) {
                    val i1 = i * w + j
                    val i2 = j + 1
                    val texturePixel = bitmapBuffer[i1]
                    val blue = texturePixel shr 16 and 0xff
                    val red = texturePixel shl 16 and 0x00ff0000
                    val pixel = (texturePixel and -0xff0100 or red or blue)
                    // Row i goes to row h-i-1, flipping vertically, e.g. with h = 1080 row 0 lands
                    // in row 1079.
                    bitmapSource[(h - i - 1) * w + j] = pixel

                    if (i2 < w) j = i2 else break
                }
            }
        }
        val bmp = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888)
        MDLog.i("ImageProcess", "---->>>ReadBitmapFilter textureToBitmap cost ${SystemClock.elapsedRealtime() - startTime}", null)
        return bmp
    }

    fun textureToBitmapByPBO(w: Int, h: Int, downgradeIfNotExist: Boolean = true): Bitmap? {
        val startTime = SystemClock.elapsedRealtime()
        val buffer = readPixelByPBO(0, 0, w, h)
        // A null buffer returns a synchronously read bitmap when downgradeIfNotExist is true, else
        // null so the caller skips the frame.
        buffer ?: return if (downgradeIfNotExist) {
            textureToBitmap(w, h)
        } else {
            null
        }
        buffer.position(0)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The RGBA bytes already match the ARGB_8888 memory layout, so they are copied without
        // per-pixel conversion or row flipping.
        bitmap.copyPixelsFromBuffer(buffer)
        MDLog.i("ImageProcess", "---->>>ReadBitmapFilter textureToBitmapByPBO cost ${SystemClock.elapsedRealtime() - startTime}", null)

        return bitmap
    }

    /**
     * Samples with y mirrored as 1.0 - y, so the output is vertically flipped against straight
     * sampling.
     */
    open override fun getFragmentShader(): String {
        return """precision mediump float;
                uniform sampler2D inputImageTexture0;
                varying vec2 textureCoordinate;
                void main(){
                   gl_FragColor = texture2D(inputImageTexture0, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));
                }
                """
    }
}
