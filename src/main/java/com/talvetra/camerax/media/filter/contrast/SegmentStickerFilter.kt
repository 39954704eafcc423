/*
 * Draws the camera frame over the whole viewport, then, if a face is detected and a crown bitmap
 * has been supplied, blends that bitmap as a sticker in a quad hanging from the top edge.
 * updateCrownBitmap hands over the bitmap, and passShaderValues later uploads it as a texture and
 * recycles it. setMMCVInfo and setCropRect store detection data and rebuild the quad through
 * updateSize. drawSub runs the same program twice, and the drawCrown uniform picks which sampler
 * the fragment shader reads.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.GLES20
import com.core.glcore.cv.MMCVInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.helper.ImageHelper

class SegmentStickerFilter : BasicFilter() {

    private var drawCrownTextureHandle = 0

    private var drawCrownStepHandle = 0

    /**
     * True only while the last bitmap given was non-null; when false, the next passShaderValues
     * deletes any uploaded crown texture.
     */
    private var drawCrownEnable = false
    /**
     * Four x,y pairs in normalized device coordinates, ordered top-left, top-right, bottom-left,
     * bottom-right for a triangle strip.
     */
    private var position: FloatArray? = null

    var crownBitmap: Bitmap? = null
    private var crownMaskTexture = 0

    private var cropRect = Rect(0, 0, 0, 0)

    /**
     * Pixel size of the uploaded crown, kept because the bitmap itself is recycled after upload.
     */
    private var crownWidth = 0
    private var crownHeight = 0

    private var showCrown = false

    private var cvInfo: MMCVInfo? = null

    private fun updateSize() {
        val cvInfo = cvInfo ?: return
        if (cvInfo.videoInfo == null || cvInfo.videoInfo.facesinfo_ == null || cvInfo.videoInfo.facesinfo_.size == 0) {
            return
        }
        val faceInfo = cvInfo.videoInfo.facesinfo_[0]

        val rect = faceInfo.face_rect_
        if (rect.size != 4) return

        // The quad's NDC width is twice this fraction, so on screen it is exactly as wide as the
        // face rectangle.
        val ratioFaceWidth = (rect[2] - rect[0]).toFloat() / width
        val ratioFaceHeight = rect[3] - rect[1]
        val ratioCrownWidth = crownWidth.toFloat() / width
        val ratioCrownHeight = crownHeight.toFloat() / height

        // horizontal offset taken from the 137-point landmark set, in normalized device coordinates
        val faceCenterX = if (faceInfo.landmarks_137_.size == 274) {
            (faceInfo.landmarks_137_[11] - cropRect.left - width / 2f) / width * 2
        } else 0f
        val faceCenterY = 0f
        // Height keeps the crown's aspect ratio. With a filter of 800x800, a face 200 wide (ratio
        // 0.25) and a crown of 400x200, the height is 0.25*2*0.25/0.5 = 0.25 NDC, so y runs from 1
        // to 0.75: 100 px tall under a 200 px width.
        position = floatArrayOf(
            faceCenterX + (-ratioFaceWidth * 1),
            faceCenterY + 1,
            faceCenterX + (ratioFaceWidth * 1),
            faceCenterY + 1,
            faceCenterX + (-ratioFaceWidth * 1),
            faceCenterY + 1 - (ratioFaceWidth * (2f * ratioCrownHeight / ratioCrownWidth)),
            faceCenterX + (ratioFaceWidth * 1),
            faceCenterY + 1 - (ratioFaceWidth * (2f * ratioCrownHeight / ratioCrownWidth))
        )
    }

    /**
     * Full-viewport quad in the same vertex order; setMMCVInfo falls back to it when updateSize
     * finds no usable face.
     */
    private var position0 = floatArrayOf(
        -1.0f, 1.0f, 1.0f, 1.0f,
        -1.0f, -1.0f, 1.0f, -1.0f
    )


    override fun drawSub() {
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(
            backgroundRed,
            backgroundGreen,
            backgroundBlue,
            backgroundAlpha
        )
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glUseProgram(programHandle)

        // draw real size
        GLES20.glUniform1i(drawCrownStepHandle, 0)
        // This call also uploads any pending crown bitmap, so a texture handed over since the last
        // frame can be drawn in this frame.
        passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        if ((cvInfo?.maxFaceCnt ?: 0) > 0) {
            // prepare draw crown
            if (drawCrownEnable && crownMaskTexture > 0) {
                if (showCrown && position != null) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, crownMaskTexture)
                    GLES20.glUniform1i(drawCrownTextureHandle, 1)

                    GLES20.glEnable(GLES20.GL_BLEND)
                    // Source color is added unscaled, which is the blend equation for
                    // premultiplied-alpha colors.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                    // draw crown sticker
                    val position = position!!
                    // The buffer must be direct and in native order because GL reads the floats
                    // from client memory; each float takes 4 bytes.
                    val vbb = ByteBuffer.allocateDirect(position.size * 4)
                    vbb.order(ByteOrder.nativeOrder())
                    val vertices = vbb.asFloatBuffer()
                    vertices.clear()
                    vertices.put(position)
                    vertices.flip()
                    GLES20.glUniform1i(drawCrownStepHandle, 1)
                    // Only the position attribute is replaced, so the texture-coordinate attribute
                    // from the first draw still applies to the crown quad.
                    GLES20.glVertexAttribPointer(
                        positionHandle,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        vertices
                    )
                    GLES20.glEnableVertexAttribArray(positionHandle)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

                    GLES20.glDisable(GLES20.GL_BLEND)
                }
            }
        }
        disableDrawArray()
    }

    override fun getFragmentShader(): String {
        // drawCrown 0 samples the frame on unit 0; any other value samples the crown texture on
        // unit 1.
        return """
        precision mediump float;
        uniform sampler2D inputImageTexture0;
        uniform sampler2D inputImageTexture1;
        varying vec2 textureCoordinate;
        
        uniform int drawCrown;
        
        void main() {
            if (drawCrown == 0) {
                gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
            } else {
                gl_FragColor = texture2D(inputImageTexture1, textureCoordinate);
            }
        }
        
    """.trimIndent()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()

        //crown
        drawCrownTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        drawCrownStepHandle = GLES20.glGetUniformLocation(programHandle, "drawCrown")
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // upload crown texture when it's available
        crownBitmap?.let { crown ->
            if (!crown.isRecycled) {
                // Any older texture is deleted before the new one replaces its id.
                if (crownMaskTexture > 0) GLES20.glDeleteTextures(
                    1,
                    intArrayOf(crownMaskTexture),
                    0
                )
                crownWidth = crown.width
                crownHeight = crown.height
                crownMaskTexture = ImageHelper.bitmapToTexture(crown)
                // Recycling and clearing the reference make the upload happen only once per bitmap
                // given.
                crown.recycle()
                crownBitmap = null
            }
        }

        if (!drawCrownEnable && crownMaskTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(crownMaskTexture), 0)
            crownMaskTexture = 0
        }
    }

    fun setCropRect(segmentRect: Rect) {
        cropRect = segmentRect
        updateSize()
    }

    fun setMMCVInfo(cvInfo: MMCVInfo?) {
        this.cvInfo = cvInfo
        // The default quad is set first, so it stays in place when the new info has no face or no
        // four-value face rectangle.
        position = position0
        updateSize()
    }

    fun showCrown(show: Boolean) {
        showCrown = show
    }

    fun updateCrownBitmap(bitmap: Bitmap?) {
        crownBitmap = bitmap
        drawCrownEnable = bitmap != null
    }
}
