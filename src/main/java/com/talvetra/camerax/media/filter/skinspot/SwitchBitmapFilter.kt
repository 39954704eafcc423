/*
 * Renders each incoming texture into its own framebuffer and, on frames where the amount has
 * changed since the last readback, copies the rendered pixels into a Bitmap and hands it to the
 * listener. newTextureReady takes the texture and size from the source, then triggers drawing.
 * drawFrame creates the framebuffer on first use and skips frames while the size is zero, and
 * handleSizeChange rebuilds it at the new size. The Bitmap is reused between readbacks, so the
 * listener receives the same object until the frame size changes.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.graphics.Bitmap
import android.opengl.GLES20

import com.talvetra.camerax.gui.listener.IBitmapCompleteListener

import java.nio.IntBuffer

import project.android.imageprocessing.GLRenderer
import project.android.imageprocessing.input.GLTextureOutputRenderer
import project.android.imageprocessing.output.GLTextureInputRenderer

class SwitchBitmapFilter : GLRenderer(), GLTextureInputRenderer {

    /**
     * Each array holds a single GL object name in the form GLES20 gen and delete calls take; null
     * means the object has not been created.
     */
    private var mTextureOut: IntArray? = null
    private var mDepthRenderBuffer: IntArray? = null
    private var mFrameBuffer: IntArray? = null

    private var mBitmapCompleteListener: IBitmapCompleteListener? = null

    private var mBitmap: Bitmap? = null

    private var mAmount = 0f
    /**
     * Starts at 0, so no readback happens until changeAmount sets a different value; after
     * changeAmount(0.5), only the next frame is read back and later frames at 0.5 are not.
     */
    private var mLastAmount = 0f

    fun changeAmount(amount: Float) {
        mAmount = amount
    }

    /**
     * Nulling each array after deletion lets initFBO recreate the objects if drawing happens
     * again.
     */
    override fun destroy() {
        super.destroy()
        if (mFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0)
            mFrameBuffer = null
        }
        if (mTextureOut != null) {
            GLES20.glDeleteTextures(1, mTextureOut, 0)
            mTextureOut = null
        }
        if (mDepthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, mDepthRenderBuffer, 0)
            mDepthRenderBuffer = null
        }
    }

    /**
     * glReadPixels below reads from whichever framebuffer is bound, so binding this one before
     * super.drawFrame is what makes the readback see this filter's own output.
     */
    override fun drawFrame() {
        if (mFrameBuffer == null) {
            if (width == 0 || height == 0) {
                return
            }
            initFBO()
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer!![0])
        super.drawFrame()

        // The frame is only read back into the bitmap when the amount has changed
        if (mAmount == mLastAmount) {
            return
        }
        mLastAmount = mAmount

        // Holds one packed int per pixel, for example 921600 ints for a 720 by 1280 frame.
        val data = IntArray(width * height)
        val pixelBuffer = IntBuffer.wrap(data)
        pixelBuffer.position(0)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer)
        // Swap the red and blue channels to turn GL's RGBA order into the bitmap's ARGB
        for (i in data.indices) {
            // The mask keeps the alpha and green bytes and the shifts swap the other two, so
            // 0xAABBCCDD becomes 0xAADDCCBB.
            data[i] = data[i] and -0xff0100 or ((data[i] shr 16) and 0xFF) or ((data[i] shl 16) and 0xFF0000)
        }
        // The bitmap is created at the first size seen and reused, and created again whenever the
        // frame size changes.
        if (mBitmap == null || mBitmap!!.width != width || mBitmap!!.height != height) {
            // RGB_565 has no alpha channel, so alpha read back from GL is dropped.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        }
        // The row stride equals the bitmap width because the array holds rows with no padding.
        mBitmap!!.setPixels(data, 0, mBitmap!!.width, 0, 0, mBitmap!!.width, mBitmap!!.height)
        // The listener gets the same Bitmap object, which the next readback of the same size
        // overwrites.
        if (mBitmapCompleteListener != null) {
            mBitmapCompleteListener!!.onBitmapComplete(mBitmap)
        }
    }

    /**
     * Rebuilds the framebuffer objects at the size now stored in width and height.
     */
    override fun handleSizeChange() {
        initFBO()
    }

    /**
     * The size is copied from the source on every frame, so a size change here is seen by
     * drawFrame's bitmap check.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        texture_in = texture
        width = source.width
        height = source.height
        onDrawFrame()
    }

    /**
     * Deletes any existing objects, then builds a framebuffer with an RGBA texture for color and a
     * 16-bit depth renderbuffer, both at the current size. It leaves that framebuffer bound and
     * throws if the framebuffer is not complete.
     */
    private fun initFBO() {
        if (mFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0)
            mFrameBuffer = null
        }
        if (mTextureOut != null) {
            GLES20.glDeleteTextures(1, mTextureOut, 0)
            mTextureOut = null
        }
        if (mDepthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, mDepthRenderBuffer, 0)
            mDepthRenderBuffer = null
        }

        mFrameBuffer = IntArray(1)
        mTextureOut = IntArray(1)
        mDepthRenderBuffer = IntArray(1)
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0)
        GLES20.glGenRenderbuffers(1, mDepthRenderBuffer, 0)
        GLES20.glGenTextures(1, mTextureOut, 0)

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer!![0])
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureOut!![0])
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTextureOut!![0], 0)
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepthRenderBuffer!![0])
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height)
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mDepthRenderBuffer!![0])
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException(this.toString()
                    + ": Failed to set up render buffer with status " + status
                    + " and error " + GLES20.glGetError())
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setBitmapCompleteListener(bitmapCompleteListener: IBitmapCompleteListener) {
        this.mBitmapCompleteListener = bitmapCompleteListener
    }
}
