/*
 * Reads this filter's rendered output back to the CPU as a Bitmap after each draw, and the shader
 * flips it vertically. Readback alternates between two pixel-pack buffers: each frame glReadPixels
 * fills one while the other, filled on the previous frame, is mapped and copied, so the image lags
 * one frame behind. The first read after the buffers are created has nothing to map, and that
 * frame uses a synchronous readback instead. Every resulting bitmap is cached in dumpCache and
 * passed to bitmapDumper.
 */
package com.talvetra.camerax.media.filter.palette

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

class ReadBitmapFilter : BasicFilter() {
    var dumpCache: Bitmap? = null
    var bitmapDumper: ((Bitmap) -> Unit)? = null

    private var mPboIds: IntBuffer? = null
    private var mPboIndex = 0
    private var mPboNewIndex = 0
    /**
     * Byte size of each pack buffer at four bytes per RGBA pixel; initFBO resets it to
     * width*height*4, so the starting value matters only before the first initFBO.
     */
    private var PBOSIZE = 1920 * 1080 * 4
    private var mInitRecord = false

    private fun destroyPixelBuffers() {
        val pboIds = mPboIds
        if (pboIds != null) {
            GLES30.glDeleteBuffers(2, pboIds)
            mPboIds = null
        }
    }

    private fun initPixelBuffer() {
        if (mPboIds != null) {
            return
        }
        // 创建 pbo
        mPboIndex = 0
        mPboNewIndex = 1
        // Set so the first read only fills buffer 0 and returns null, because buffer 1 has no
        // pixels to map yet.
        mInitRecord = true
        mPboIds = IntBuffer.allocate(2)
        mPboIds?.let {
            GLES30.glGenBuffers(2, it)
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, it[0])
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, PBOSIZE, null, GLES30.GL_STATIC_READ)

            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, it[1])
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, PBOSIZE, null, GLES30.GL_STATIC_READ)
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
        }
    }

    @SuppressLint("NewApi")
    private fun readPixelByPBO(
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ): ByteBuffer? {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds!![mPboIndex])
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With a pack buffer bound, the last argument is a byte offset into that buffer, so
            // the pixels go into the buffer instead of client memory.
            GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0)
        } else {
            MoxieGLExt.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE)
        }

        // Worked trace: on frame 1 the pixels go into buffer 0, the indices become 1/0, and the
        // method returns null. On frame 2 the pixels go into buffer 1, buffer 0 (holding frame 1)
        // is mapped, and the indices return to 0/1.
        if (mInitRecord) {
            unbindPixelBuffer()
            mInitRecord = false
            return null
        } else {
            var buffer: ByteBuffer? = null
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds!![mPboNewIndex])
            // The bytes are copied into a heap buffer before glUnmapBuffer because the mapped
            // memory can't be used after unmapping.
            val mapped = GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, width * 4 * height, GLES30.GL_MAP_READ_BIT) as ByteBuffer
            mapped.position(0)
            buffer = ByteBuffer.allocate(width * 4 * height)
            buffer.put(mapped)
            buffer.position(0)
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER)
            unbindPixelBuffer()
            return buffer
        }
    }

    private fun unbindPixelBuffer() {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
        // The two indices alternate between 0 and 1 and always differ, so the buffer being written
        // is never the one being mapped.
        mPboIndex = (mPboIndex + 1) % 2;
        mPboNewIndex = (mPboNewIndex+ 1) % 2;
    }

    override fun destroy() {
        super.destroy()
        destroyPixelBuffers()
    }

    override fun getFragmentShader(): String {
        // The y coordinate is flipped because GL framebuffer rows start at the bottom while Bitmap
        // rows start at the top.
        return """precision mediump float;
                uniform sampler2D inputImageTexture0;
                varying vec2 textureCoordinate;
                void main(){
                   gl_FragColor = texture2D(inputImageTexture0, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));
                }
                """
    }

    /**
     * The buffers are created once, because initPixelBuffer returns early when they exist. A
     * later size change deletes them so they are created again at the new size.
     */
    override fun initFBO() {
        super.initFBO()
        if (PBOSIZE != width * height * 4) {
            destroyPixelBuffers()
        }
        PBOSIZE = width * height * 4
        initPixelBuffer()
    }

    override fun disableDrawArray() {
        // textureToBitmapByPBO never returns null, so the cache and callback update on every draw,
        // using the synchronous image on the first frame.
        val bitmap = textureToBitmapByPBO(getWidth(), getHeight())
        bitmap?.let {
            dumpCache = it
            bitmapDumper?.invoke(it)
        }
        super.disableDrawArray()
    }

    fun invalid() {
        // Clears only the cached bitmap; the pack buffers and bitmapDumper stay as they are.
        dumpCache = null
    }

    fun textureToBitmap(w: Int, h: Int): Bitmap {
        val startTime = SystemClock.elapsedRealtime()
        val window = w * h
        val textureBuffer = IntArray(window)
        val buffer = IntArray(window)
        var dataBuffer = IntBuffer.wrap(textureBuffer)
        dataBuffer.position(0)
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dataBuffer)
        var i = 0
        var j = 0
        while (i < h) {
            for (k in 0 until w) {
                // RGBA bytes read as little-endian ints put R in the low byte. The lines below
                // swap R and B and keep A and G to form ARGB ints. For example, R=11 G=22 B=33
                // A=FF reads as FF332211 and becomes FF112233.
                val pix = textureBuffer[i * w.toInt() + k.toInt()]
                val pb = pix shr 16 and 0xff
                val pr = pix shl 16 and 0x00ff0000
                val pix1 = pix and -0xff0100
                // Source row i goes to row h-1-i, which flips the image vertically; j always
                // equals i.
                buffer[(h.toInt() - j - 1) * w.toInt() + k] = pix1 or pr or pb
            }
            i++
            j++
        }
        val bitmap = Bitmap.createBitmap(buffer, w, h, Bitmap.Config.ARGB_8888)
        MDLog.i("ImageProcess", "---->>>ReadBitmapFilter textureToBitmap cost ${SystemClock.elapsedRealtime() - startTime}")
        return bitmap
    }

    /**
     * 用PBO 实现
     */
    fun textureToBitmapByPBO(
        width: Int,
        height: Int
    ): Bitmap {
        var startTime = SystemClock.elapsedRealtime()
        val buffer = readPixelByPBO(0, 0, width, height)
        if (buffer != null) {
            buffer.position(0)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // ARGB_8888 pixels are stored in memory as RGBA bytes, so the mapped bytes copy
            // directly with no channel swap, unlike in textureToBitmap.
            bitmap.copyPixelsFromBuffer(buffer)
            MDLog.i("ImageProcess", "---->>>ReadBitmapFilter textureToBitmapByPBO cost ${SystemClock.elapsedRealtime() - startTime}")
            return bitmap
        }
        // This path runs on the first read after the buffers are created or recreated.
        return textureToBitmap(width, height)
    }
}
