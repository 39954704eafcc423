/*
 * Draws a face-warp pass on top of a basic texture filter. Face data arrives either as
 * FaceParameter objects through setFaceParameter(s) or as one MMCVInfo through setMMCVInfo.
 * Subclasses choose the path drawSub takes through isWarp, warpType and completeWarpPoint. On a
 * warp path, each point set is drawn as triangles from an input texture into a secondary frame
 * buffer, and that result is then copied into the filter's main frame buffer. The secondary buffer
 * is created on first draw once width and height are non-zero, and is freed in destroy.
 */
package com.talvetra.doki.filter.warp

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.GLFrameBuffer
import project.android.imageprocessing.filter.BasicFilter

abstract class BaseDokiFaceWarpFilter : BasicFilter(), FaceDetectInterface, MultipleFaceParameterInterface,
    SingleFaceParameterInterface {

    /**
     * Return codes for warpType; a value matching none of them makes drawSub draw nothing at all.
     */
    companion object {
        val TYPE_NONE = 0
        var TYPE_SINGLE = 1
        var TYPE_MULTIPLE = 2
    }

    /**
     * setFaceParameters stores the caller's collection itself, so later setFaceParameter calls add
     * to that same collection.
     */
    var mFaceParameters: MutableCollection<FaceParameter>? = null

    var mMMcvInfo: MMCVInfo? = null

    //动脸帧缓冲
    var glFrameBufferFirst: GLFrameBuffer? = null

    /**
     * Direct native-order buffers that feed the float views below; they are reused across frames
     * while the point arrays keep the same length.
     */
    var byteBuf_tex: ByteBuffer? = null
    var byteBuf_ver: ByteBuffer? = null
    var buffer_tex: FloatBuffer? = null
    var buffer_ver: FloatBuffer? = null

    /**
     * Single instance that subclasses may fill and return from completeWarpPoint on every call.
     */
    var warpPointEntity = WarpPoint()
    var isCapturing = false

    /**
     * Replaces any existing secondary buffer with one of the current size and throws
     * RuntimeException, with the status and glGetError, if GL does not report it complete.
     */
    override fun initFBO() {
        super.initFBO()
        if (null != glFrameBufferFirst) {
            glFrameBufferFirst!!.destroyBuffer()
        }

        glFrameBufferFirst = GLFrameBuffer(width, height)
        glFrameBufferFirst!!.activityFrameBuffer(width, height)
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException(
                toString() + ": Failed to set up render buffer with status " +
                        status +
                        " and error " + GLES20.glGetError()
            )
        }
    }

    override fun destroy() {
        super.destroy()
        if (null != glFrameBufferFirst) {
            glFrameBufferFirst!!.destroyBuffer()
        }
        glFrameBufferFirst = null
    }

    /**
     * Creates the collection lazily on the first single add.
     */
    override fun setFaceParameter(faceParameter: FaceParameter) {
        if (mFaceParameters == null) mFaceParameters = ArrayList()
        mFaceParameters!!.add(faceParameter)
    }

    override fun setFaceParameters(faceParameter: MutableCollection<FaceParameter>) {
        this.mFaceParameters = faceParameter
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mMMcvInfo = mmcvInfo
    }

    abstract fun isWarp(): Boolean

    abstract fun warpType(): Int

    /**
     * Returning null, or a point with a null array, makes drawSub skip that face.
     */
    abstract fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint?

    open fun completeWarpPoint(mmcvInfo: MMCVInfo?): WarpPoint? {
        return null
    }

    /**
     * Draws texture_in as a full quad of 4 triangle-strip vertices into the main frame buffer
     * using the current rotation's texture coordinates; a stride of 2 * 4 is two 4-byte floats per
     * vertex.
     */
    private fun copyToFrameBuffer(texture_in: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer.frameBuffer[0])
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glUseProgram(programHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

        renderVertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)
        textureVertices[curRotation].position(0)
        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            2 * 4,
            textureVertices[curRotation]
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        disableDrawArray()

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Returns without drawing if either point array is null, or if the buffer must be created
     * while width or height is 0.
     */
    private fun drawWarpFrame(texture_in: Int, warpPoint: WarpPoint) {
        if (warpPoint.srcPoints == null || warpPoint.dstPoint == null) {
            return
        }
        if (glFrameBufferFirst == null) {
            if (width == 0 || height == 0) {
                return
            }
            initFBO()
        }
        // A buffer object whose frameBuffer array is null is rebuilt too.
        if (null != glFrameBufferFirst) {
            if (glFrameBufferFirst!!.frameBuffer == null) {
                if (width == 0 || height == 0) {
                    return
                }
                initFBO()
            }
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBufferFirst!!.frameBuffer[0])
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glUseProgram(programHandle)

        // Points are packed as x,y pairs, so 12 floats give 6 vertices, which GL_TRIANGLES draws
        // as 2 triangles; the count comes from srcPoints while positions come from dstPoint, so
        // both arrays must be the same length.
        val pointCount = warpPoint.srcPoints!!.size / 2

        val dstCoord = warpPoint.dstPoint!!
        val hVerticesBuffer: FloatBuffer
        // Reallocate the vertex buffer only when its size no longer matches the point data
        if (byteBuf_ver == null || byteBuf_ver!!.capacity() != dstCoord.size * 4) {
            // Capacity is in bytes: 4 per float, so 12 floats need 48 bytes.
            byteBuf_ver = ByteBuffer.allocateDirect(dstCoord.size * 4)
            byteBuf_ver!!.order(ByteOrder.nativeOrder())
            buffer_ver = byteBuf_ver!!.asFloatBuffer()
        }
        hVerticesBuffer = buffer_ver!!
        // clear() restores the full limit before put; rewinding to 0 afterwards lets GL read from
        // the first float.
        hVerticesBuffer.clear()
        hVerticesBuffer.position(0)
        hVerticesBuffer.put(dstCoord)
        hVerticesBuffer.position(0)
        // Stride 0 means tightly packed pairs; dst points become vertex positions.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, buffer_ver)
        GLES20.glEnableVertexAttribArray(positionHandle)

        val srcCoord = warpPoint.srcPoints!!
        val hTexturesBuffer: FloatBuffer
        if (byteBuf_tex == null || byteBuf_tex!!.capacity() != srcCoord.size * 4) {
            byteBuf_tex = ByteBuffer.allocateDirect(srcCoord.size * 4)
            byteBuf_tex!!.order(ByteOrder.nativeOrder())
            buffer_tex = byteBuf_tex!!.asFloatBuffer()

        }
        hTexturesBuffer = buffer_tex!!
        hTexturesBuffer.clear()
        hTexturesBuffer.position(0)
        hTexturesBuffer.put(srcCoord)
        hTexturesBuffer.position(0)
        // src points are texture coordinates into the input, so the image content at each src
        // point is moved to its dst point.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffer_tex)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pointCount)
        disableDrawArray()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Falls back to the base filter's own draw whenever warping is off or yields no usable points.
     */
    override fun drawSub() {
        if (!isWarp()) {
            super.drawSub()
            return
        }

        val warpType = warpType()
        if (warpType == TYPE_NONE) {
            super.drawSub()
        } else if (warpType == TYPE_SINGLE) {
            // Counts the faces actually drawn; it also chooses the input for each pass.
            var index = 0
            // Relies on isWarp returning true only when the collection is non-null.
            for (faceParameter in mFaceParameters!!) {
                val warpPoint = completeWarpPoint(faceParameter)
                if (warpPoint?.srcPoints == null || warpPoint.dstPoint == null) {
                    continue
                }
                // The first face reads the original input; each later face reads the main buffer's
                // output, so the warps accumulate. For example, with 2 faces the second pass warps
                // an image that already holds the first warp.
                drawWarpFrame(if (index == 0) texture_in else glFrameBuffer!!.texture_out[0], warpPoint)
                copyToFrameBuffer(glFrameBufferFirst!!.texture_out[0])
                index++
            }
            // No face produced usable points, so the frame is drawn unwarped.
            if (index == 0) {
                super.drawSub()
            }
        } else if (warpType == TYPE_MULTIPLE) {
            // One MMCVInfo carries every face, so a single pass covers them all.
            val warpPoint = completeWarpPoint(mMMcvInfo)
            if (warpPoint?.srcPoints == null || warpPoint.dstPoint == null) {
                super.drawSub()
            } else {
                drawWarpFrame(texture_in, warpPoint)
                copyToFrameBuffer(glFrameBufferFirst!!.texture_out[0])
            }

        }

    }

}
