/*
 * Renders a small square crop of the input into a private framebuffer and hands it to a listener
 * as a Bitmap. setPreviewPoints turns four crop corners into texture coordinates for each
 * rotation. When the filter is enabled and dirty, drawFrame draws that crop into a size by size
 * viewport, reads the pixels back, reorders them to ARGB and calls onPreview. The private
 * framebuffer is created lazily, rebuilt on size changes and deleted on release or destroy.
 */
package com.mm.mediasdk.filters.liquefaction

import android.graphics.Bitmap
import android.opengl.GLES20
import app.util.CommonUtils
import com.mm.mediasdk.RectUtil
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import project.android.imageprocessing.filter.BasicFilter

/**
 * 局部拉伸预览突出框图
 */
class LiquefactionPreviewFilter : BasicFilter() {
    /**
     * Side length in pixels of the viewport and of the readback, so each preview is 200 by 200, or
     * 40000 ints.
     */
    private var size: Int = 200
    /**
     * One-element GL name arrays; null means not yet created or already deleted, which drawFrame
     * uses as the signal to recreate them.
     */
    private var frameBuffer: IntArray? = null
    private var texture_out: IntArray? = null
    var enable = false//是否需要渲染
    var previewListener: PreviewListener? = null


    /**
     * Each array is nulled after deletion, so a second call from releaseFrameBuffer or destroy
     * does nothing.
     */
    private fun destroyFrameBuffer() {
        frameBuffer?.let { it ->
            GLES20.glDeleteFramebuffers(1, it, 0)
            frameBuffer = null
        }
        texture_out?.let { it ->
            GLES20.glDeleteTextures(1, it, 0)
            texture_out = null
        }
    }

    private fun initPreviewFBO() {
        // Deleting any previous names first keeps a rebuild after a size change from leaving the
        // old framebuffer and texture allocated.
        destroyFrameBuffer()
        frameBuffer = IntArray(1)
        texture_out = IntArray(1)
        GLES20.glGenFramebuffers(1, frameBuffer, 0)
        GLES20.glGenTextures(1, texture_out, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer!![0])
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out!![0])
        // The texture is allocated at the filter's full width and height, while drawFrame only
        // draws into and reads the lower-left size by size region.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(),
            getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            texture_out!![0], 0
        )
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException(
                this.toString() + ": Failed to set up render buffer with status " +
                        status + " and error " + GLES20.glGetError()
            )
        }
    }

    override fun destroy() {
        super.destroy()
        destroyFrameBuffer()
    }

    override fun drawFrame() {
        // Nothing is drawn or read unless the filter is enabled and the frame is dirty, but
        // onDrawFinished still runs at the end.
        if (enable && dirty) {
            if (frameBuffer == null) {
                // A zero width or height returns at once, which also skips onDrawFinished for this
                // frame.
                if (getWidth() == 0 || getHeight() == 0) {
                    return
                }
                initPreviewFBO()
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer!![0])
            // Also ensures the base filter's own framebuffer exists, creating it when the wrapper
            // or its inner buffer is missing.
            if (glFrameBuffer == null) {
                if (getWidth() == 0 || getHeight() == 0) {
                    return
                }
                initFBO()
            }
            if (glFrameBuffer != null && glFrameBuffer.frameBuffer == null) {
                if (getWidth() == 0 || getHeight() == 0) {
                    return
                }
                initFBO()
            }
            GLES20.glViewport(0, 0, size, size)
            CommonUtils.clearGlScreen(
                this, getBackgroundRed(), getBackgroundGreen(),
                getBackgroundBlue(), GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
            )
            GLES20.glUseProgram(programHandle)
            passShaderValues()
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            disableDrawArray()

            val pixelBuffer = IntArray(size * size)
            val buffer = IntBuffer.wrap(pixelBuffer)
            buffer.position(0)
            // Readback happens while the preview framebuffer is still bound; binding 0 afterwards
            // restores the default framebuffer.
            GLES20.glReadPixels(0, 0, size, size, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

            //排序转成ARGB
            for (i in pixelBuffer.indices) {
                // Bytes read as R,G,B,A land in each int as 0xAABBGGRR on a little-endian device;
                // keeping alpha and green and swapping the low and third bytes gives 0xAARRGGBB,
                // so opaque red 0xFF0000FF becomes 0xFFFF0000.
                pixelBuffer[i] =
                    pixelBuffer[i] and 0xff00ff.inv() or (pixelBuffer[i] shr 16 and 0xff) or (pixelBuffer[i] shl 16 and 0x00ff0000)
            }
            // A new Bitmap is created for every rendered frame; a creation failure is only
            // printed.
            try {
                val resultBitmap =
                    Bitmap.createBitmap(pixelBuffer, size, size, Bitmap.Config.ARGB_8888)
                previewListener?.onPreview(resultBitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        onDrawFinished()
    }

    fun setPreviewPoints(previewPoints: FloatArray) {
        genTextureCoorVertices(previewPoints)
    }

    interface PreviewListener {
        fun onPreview(preview: Bitmap)
    }

    /**
     * 按照正方形取四个点位
     *
     * @param cropPoints
     */
    fun genTextureCoorVertices(cropPoints: FloatArray) {
        // Slots 0 to 3 hold coordinates for 0, 90, 180 and 270 degrees, and together they replace
        // textureVertices as a whole.
        val texCoords = arrayOfNulls<FloatBuffer>(4)

        val lt: FloatArray? = RectUtil.getLeftTopPoint(cropPoints)
        val rt: FloatArray? = RectUtil.getRightTopPoint(cropPoints)
        val rb: FloatArray? = RectUtil.getRightBottomPoint(cropPoints)
        val lb: FloatArray? = RectUtil.getLeftBottomPoint(cropPoints)

        val cubeTextureArray = FloatArray(8)
        // Each y is flipped to 1 - y, so a corner at (0.2, 0.3) becomes (0.2, 0.7); the order lt,
        // rt, lb, rb follows the four-vertex triangle strip. The !! throws if RectUtil returns no
        // corner.
        cubeTextureArray[0] = lt!![0]
        cubeTextureArray[1] = 1 - lt[1]
        cubeTextureArray[2] = rt!![0]
        cubeTextureArray[3] = 1 - rt[1]
        cubeTextureArray[4] = lb!![0]
        cubeTextureArray[5] = 1 - lb[1]
        cubeTextureArray[6] = rb!![0]
        cubeTextureArray[7] = 1 - rb[1]

        //旋转90
        val cubeTextureArray90 = floatArrayOf(
            rt[0], 1 - rt[1],
            rb[0], 1 - rb[1],
            lt[0], 1 - lt[1],
            lb[0], 1 - lb[1]
        )
        //旋转180
        val cubeTextureArray180 = floatArrayOf(
            rb[0], 1 - rb[1],
            lb[0], 1 - lb[1],
            rt[0], 1 - rt[1],
            lt[0], 1 - lt[1]
        )
        //旋转270
        val cubeTextureArray270 = floatArrayOf(
            lb[0], 1 - lb[1],
            lt[0], 1 - lt[1],
            rb[0], 1 - rb[1],
            rt[0], 1 - rt[1]
        )

        // Each direct buffer holds 8 floats at 4 bytes each, 32 bytes in all, and is rewound to
        // position 0 after the put.
        texCoords[0] = CommonUtils.asNativeFloatBufferChained(
            ByteBuffer.allocateDirect(cubeTextureArray.size * 4)
        )
        (texCoords[0])!!.put(cubeTextureArray).position(0)

        texCoords[1] = CommonUtils.asNativeFloatBufferChained(
            ByteBuffer.allocateDirect(cubeTextureArray90.size * 4)
        )
        (texCoords[1])!!.put(cubeTextureArray90).position(0)

        texCoords[2] = CommonUtils.asNativeFloatBufferChained(
            ByteBuffer.allocateDirect(cubeTextureArray180.size * 4)
        )
        (texCoords[2])!!.put(cubeTextureArray180).position(0)

        texCoords[3] = CommonUtils.asNativeFloatBufferChained(
            ByteBuffer.allocateDirect(cubeTextureArray270.size * 4)
        )
        (texCoords[3])!!.put(cubeTextureArray270).position(0)

        textureVertices = texCoords
    }

    /**
     * Both framebuffers are rebuilt so the preview texture matches the new width and height.
     */
    override fun handleSizeChange() {
        initFBO()
        initPreviewFBO()
    }

    override fun releaseFrameBuffer() {
        super.releaseFrameBuffer()
        destroyFrameBuffer()
    }
}
