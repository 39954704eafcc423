/*
 * Renders each output frame in two passes. First the incoming photo texture is drawn through a
 * projection and a gesture-and-fit matrix chain. Then, if a frame bitmap has been uploaded, that
 * texture is drawn over the whole viewport with premultiplied-alpha blending. setPhotoFrame and
 * updateSizeOnNewTextureReady share the pending bitmap and the sizes under the object's monitor,
 * and the bitmap becomes a GL texture at the next size update. Size changes only raise orthoDirty;
 * the next draw rebuilds the projection and fit matrices and refreshes the inverse returned by
 * getOrthoMatrix.
 */
package com.talvetra.camerax.media.filter.frame

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import app.geometry.Matrix3
import app.geometry.Matrix4
import app.geometry.Vector2
import app.util.CommonUtils
import com.core.glcore.util.ScaleHelper
import com.core.glcore.util.TextureHelper
import com.talvetra.camerax.media.filter.template.GestureMatrixHandler
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import project.android.imageprocessing.filter.BasicFilter

/**
 * Draws the photo texture transformed into the frame area, then blends the frame bitmap on top.
 */
class FrameBlendFilter() : BasicFilter(), GestureMatrixHandler {
    /**
     * Output size; if it is zero or negative at the next size update, the input texture size is
     * used instead.
     */
    private var filterWidth: Int = 0
    private var filterHeight: Int = 0

    private var projMatrixHandle: Int = 0
    private var srtMatrixHandle: Int = 0
    /**
     * Base matrix and projection, both filled by ScaleHelper.calculateScaleFitMat in
     * updateProjMatrix; the overlay pass swaps in the identity pair below.
     */
    private val srtMatrix3f = Matrix3()
    private val projMatrix4f = Matrix4()
    private val identityMatrix4f = Matrix4()
    private val identityMatrix3f = Matrix3()
    /**
     * Composed into the photo matrix only when scaleToFrame is set.
     */
    private val fitScaleMatrix3f = Matrix3()
    private val fitTranslationMatrix3f = Matrix3()

    private var transform: Matrix = Matrix()
    /**
     * Inverse of the projection's 3x3 part, rewritten in place on each rebuild; getOrthoMatrix
     * hands out this same instance.
     */
    private val orthoMatrix: Matrix = Matrix()
    private val orthoValues: FloatArray = FloatArray(9)
    /**
     * Atomic so orthoInvalid can be called from any thread, while the rebuild itself happens only
     * during drawing.
     */
    private var orthoDirty = AtomicBoolean(true)

    /**
     * Full-viewport quad in clip space, ordered bottom-left, bottom-right, top-left, top-right for
     * a triangle strip.
     */
    private var position = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    private var framePosition = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    private var textureCoord = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

    private var centerCrop = false
    private var photoFrameWidth = 0F
    private var photoFrameHeight = 0F
    private var photoTextureWidth = 0F
    private var photoTextureHeight = 0F
    /**
     * Stays -1 until a bitmap is uploaded; drawSub and destroy act on it only when it is positive.
     */
    private var photoFrameTexture = -1
    private var photoFrameBitmap: Bitmap? = null
    private val bmpChanged = AtomicBoolean(false)
    /**
     * Normalised 0..1 rect whose y grows downward, as the flip in updateProjMatrix shows.
     */
    private var frameRect = RectF(0F, 0F, 1F, 1F)
    private var scaleToFrame = false

    init {
        setBackgroundColour(1f, 1f, 1f, 1f)
    }

    /**
     * Both samplers stay bound during both passes; the integer source uniform picks which one a
     * pass samples.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\n\nvarying vec2 textureCoordinate;\n\nuniform int source;\n\nvoid main() {\n    if (source == 0) {\n        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n        return;\n    }\n    if (source == 1) {\n        gl_FragColor = texture2D(inputImageTexture1, textureCoordinate);\n        return;\n    }\n}"
    }

    /**
     * Vertices go through the 3x3 matrix in homogeneous 2D first and then through projMatrix, so
     * the 2D transforms never touch z.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n            attribute vec2 inputTextureCoordinate;\n            varying vec2 textureCoordinate;\n    \n            uniform mat3 matrix;\n            uniform mat4 projMatrix;\n            \n            void main() {\n                textureCoordinate = inputTextureCoordinate;\n                vec3 pos = matrix * vec3(position.x, position.y, 1.0);\n                gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);\n            }"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        projMatrixHandle = GLES20.glGetUniformLocation(programHandle, "projMatrix")
        srtMatrixHandle = GLES20.glGetUniformLocation(programHandle, "matrix")
        sourceHandle = GLES20.glGetUniformLocation(programHandle, "source")
        frameTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
    }

    private var sourceHandle: Int = 0
    private var frameTextureHandle: Int = 0

    /**
     * Identity projection and matrix make the frame quad fill the viewport exactly.
     */
    private fun genPhotoFramePosition() {
        GLES20.glUniformMatrix4fv(projMatrixHandle, 1, false, identityMatrix4f.values, 0)
        GLES20.glUniformMatrix3fv(srtMatrixHandle, 1, false, identityMatrix3f.values, 0)

        val byteBuffer = ByteBuffer.allocateDirect(framePosition.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        val tempBuffer = byteBuffer.asFloatBuffer()
        tempBuffer.clear()
        tempBuffer.put(framePosition)
        tempBuffer.flip()
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, tempBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)

        // Vertically flipped relative to the photo pass: the bottom-left vertex samples v = 1.
        textureCoord = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
        val textureBuffer = CommonUtils.asNativeFloatBufferChained(
            ByteBuffer.allocateDirect(
                textureCoord.size * 4
            )
        ).put(textureCoord).position(0)
        // Stride 8 is two 4-byte floats, the same tight packing as a stride of 0.
        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            textureBuffer
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)
    }

    private fun genPhotoPosition() {
        if (orthoDirty.get()) {
            updateProjMatrix()
            orthoDirty.set(false)
        }

        val m = Matrix3()
        // Android Matrix values are row-major, while glUniformMatrix3fv with transpose false reads
        // column-major, hence the transpose.
        transform.getValues(m.values)
        var mat = m.transpose()
        // The gesture transform, fit translation, fit scale and base matrix are multiplied in that
        // order; without scaleToFrame the fit pair is left out.
        if (scaleToFrame) {
            mat = mat.multiply(fitTranslationMatrix3f)
                    .multiply(fitScaleMatrix3f)
                    .multiply(srtMatrix3f)
        } else {
            mat = mat.multiply(srtMatrix3f)
        }

        GLES20.glUniformMatrix4fv(projMatrixHandle, 1, false, projMatrix4f.values, 0)
        GLES20.glUniformMatrix3fv(srtMatrixHandle, 1, false, mat.values, 0)

        val byteBuffer = ByteBuffer.allocateDirect(position.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        val tempBuffer = byteBuffer.asFloatBuffer()
        tempBuffer.clear()
        tempBuffer.put(position)
        tempBuffer.flip()
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, tempBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureCoord = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        val textureBuffer = CommonUtils.asNativeFloatBufferChained(
            ByteBuffer.allocateDirect(
                textureCoord.size * 4
            )
        ).put(textureCoord).position(0)
        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            textureBuffer
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)
    }

    /**
     * All four sizes must be positive: a zero texture height makes the aspect ratios infinite or
     * NaN, and invert()!! throws if the projection's 3x3 part is singular.
     */
    private fun updateProjMatrix() {
        val texW = photoTextureWidth
        val texH = photoTextureHeight
        val frameW = photoFrameWidth
        val frameH = photoFrameHeight

        ScaleHelper.calculateScaleFitMat(
            srtMatrix3f, projMatrix4f,
            1, texW.toInt(), texH.toInt(),
            frameW.toInt(), frameH.toInt(),
            1f, 0f, 0f, 0f
        )

        // 矩阵4->3, 再求逆
        val mat3f = projMatrix4f.toMatrix3(false).invert()!!
        orthoMatrix.setValues(mat3f.transpose().values)
        var dstDrawRect = frameRect
        val srcDrawW = dstDrawRect.width()
        val srcDrawH = dstDrawRect.height()

        // The canvasDraw values give the frame rect's size relative to the photo as fitted inside
        // the frame bitmap by aspect. Example: a 1000x500 texture in a 1000x1000 frame fits at
        // 1000x500. A rect 0.6 wide and 0.4 tall then gives canvasDrawW = 0.6*1000/1000 = 0.6 and
        // canvasDrawH = 0.4*1000/500 = 0.8. centerCrop picks 0.8, otherwise 0.6.
        val texAspect = texW / texH
        val frameAspect = frameW / frameH
        val canvasDrawW = srcDrawW * frameW /
                (if (texAspect > frameAspect) frameW else frameH / texH * texW)
        val canvasDrawH = srcDrawH * frameH /
                (if (texAspect > frameAspect) frameW / texW * texH else frameH)

        // centerCrop保留scale
        val targetScale = if (centerCrop) Math.max(canvasDrawW, canvasDrawH) else
            Math.min(canvasDrawW, canvasDrawH)
        // Rect centre mapped from 0..1 to clip space with y flipped: centre (0.5, 0.25) becomes
        // (0, 0.5).
        val targetX = 2 * dstDrawRect.centerX() - 1
        val targetY = (1 - dstDrawRect.centerY()) * 2 - 1

        // 对可绘制框中心点转换为画布中心点，NDC坐标下抽卡图片的中心点
        val v2 = mat3f.mapPoint(Vector2(targetX, targetY))

        // 待求矩阵合成
        fitScaleMatrix3f.setScale(targetScale, targetScale)
        // v2 is that centre taken back through the inverse projection, so the translation is in
        // pre-projection coordinates like the rest of the matrix chain.
        fitTranslationMatrix3f.setTranslate(v2.x, v2.y)
    }

    override fun destroy() {
        super.destroy()
        if (photoFrameTexture > 0) {
            TextureHelper.destroyTexture(intArrayOf(photoFrameTexture))
        }

        if (photoFrameBitmap != null) {
            photoFrameBitmap!!.recycle()
        }
        photoFrameBitmap = null
    }

    override fun drawSub() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha over, so transparent parts of
        // the frame leave the photo visible.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // getWidth and getHeight come from the sizes set in updateSizeOnNewTextureReady.
        GLES20.glViewport(0, 0, getWidth(), getHeight())
        CommonUtils.clearGlScreen(
            this, getBackgroundRed(), getBackgroundGreen(),
            getBackgroundBlue(), GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
        )

        GLES20.glUseProgram(programHandle)

        // source 0: the photo texture
        GLES20.glUniform1i(sourceHandle, 0)
        // enableTextures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, photoFrameTexture)
        GLES20.glUniform1i(frameTextureHandle, 1)

        genPhotoPosition()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)

        // Without an uploaded frame texture, the photo pass alone is the result.
        if (photoFrameTexture > 0) {
            // source 1: the frame overlay
            GLES20.glUniform1i(sourceHandle, 1)
            genPhotoFramePosition()
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            GLES20.glDisableVertexAttribArray(positionHandle)
            GLES20.glDisableVertexAttribArray(texCoordHandle)
        }

        // disableTextures
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    override fun getOrthoMatrix(): Matrix {
        return orthoMatrix
    }

    fun orthoInvalid() {
        orthoDirty.set(true)
    }

    /**
     * Takes ownership of the bitmap: the previous one is recycled here, and the new one after
     * upload or in destroy. A repeat call with the same non-null bitmap updates centerCrop only,
     * leaving the other settings unchanged and the projection valid. A null bitmap drops the
     * pending one but keeps the old frame size and texture.
     */
    @Synchronized
    fun setPhotoFrame(
        bitmap: Bitmap?,
        centerCrop: Boolean = false,
        filterWidth: Int,
        filterHeight: Int,
        frameRect: RectF,
        scaleToFrame: Boolean
    ) {
        this.centerCrop = centerCrop
        if (bitmap != null && photoFrameBitmap == bitmap) {
            return
        }
        if (photoFrameBitmap != null && !photoFrameBitmap!!.isRecycled) {
            photoFrameBitmap!!.recycle()
        }
        photoFrameBitmap = bitmap
        if (bitmap != null) {
            photoFrameWidth = bitmap.width.toFloat()
            photoFrameHeight = bitmap.height.toFloat()
        }
        this.filterWidth = filterWidth
        this.filterHeight = filterHeight
        bmpChanged.set(true)
        this.frameRect = frameRect
        this.scaleToFrame = scaleToFrame
        orthoInvalid()
    }

    /**
     * Matrix.set copies the values, so later edits to the caller's matrix need another call.
     */
    override fun updateMatrix(matrix: Matrix) {
        transform.set(matrix)
    }

    /**
     * With no frame size, the output follows the input. Otherwise a pending bitmap is uploaded, a
     * changed photo size invalidates the projection, and the output takes filterWidth x
     * filterHeight.
     */
    @Synchronized
    override fun updateSizeOnNewTextureReady(width: Int, height: Int) {
        if (photoFrameWidth <= 0f || photoFrameHeight <= 0f) {
            setWidth(width)
            setHeight(height)
        } else {
            if (photoFrameBitmap != null && !photoFrameBitmap!!.isRecycled) {
                if (bmpChanged.get()) {
                    // Cleared before uploading so each bitmap is uploaded once; the old texture is
                    // deleted before its replacement is created.
                    bmpChanged.set(false)
                    if (photoFrameTexture > 0) {
                        TextureHelper.destroyTexture(intArrayOf(photoFrameTexture))
                    }
                    photoFrameTexture = TextureHelper.bitmapToTexture(photoFrameBitmap!!)
                    photoFrameBitmap!!.recycle()
                    photoFrameBitmap = null
                }
            }

            if (photoTextureWidth != width.toFloat() || photoTextureHeight != height.toFloat()) {
                orthoInvalid()
            }
            photoTextureWidth = width.toFloat()
            photoTextureHeight = height.toFloat()
            if (filterWidth <= 0 || filterHeight <= 0) {
                filterWidth = width
                filterHeight = height
            }
            setWidth(filterWidth)
            setHeight(filterHeight)
        }
    }
}
