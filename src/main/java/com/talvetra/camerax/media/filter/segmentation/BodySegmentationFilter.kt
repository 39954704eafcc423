/*
 * Composites a person-segmentation result over each incoming camera frame on the GL thread. Every
 * new frame, newTextureReady picks a mask texture: an uploaded external bitmap if one is present,
 * otherwise a mask computed locally from the cvInfo frame bytes through SegmentHelper. It then
 * runs the segmentation, blur and dilation sub-filters, catching each output texture through a
 * temporary target. Those textures are blended into this filter's own framebuffer, or the input is
 * drawn unchanged when none was produced, and the result is passed downstream. Other threads
 * change the mask and settings through volatile flags and an AtomicReference, which the GL thread
 * reads at the start of the next frame.
 */
package com.talvetra.camerax.media.filter.segmentation

import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.GLES20
import android.os.SystemClock

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.cv.MMParamsInfo
import com.core.glcore.util.TextureHelper
import com.galravan.mdlog.MDLog
import com.talvetra.baseutil.MediaStatisticModel
import com.talvetra.camerax.media.filter.blur.MoxieBackgroundBlurFilter
import com.core.glcore.util.SegmentHelper
import com.dorviria.mcamera.dokibeauty.InputImageUpdateListener

import java.util.concurrent.atomic.AtomicReference

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.processing.DilationFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer
import project.android.imageprocessing.output.GLTextureInputRenderer

class BodySegmentationFilter : BasicFilter(),FaceDetectInterface, InputImageUpdateListener {
    @Volatile
    var shadowEnabled = false
    @Volatile
    var segmentation = false
    @Volatile
    var blur = false

    /**
     * Set by setSegmentMaskInfo after it stores the bitmap; newTextureReady uploads that bitmap
     * and clears this flag, so each handed-in mask is turned into a texture once, on the GL
     * thread.
     */
    @Volatile
    var atomicMaskUpdate = false
    /**
     * Fraction of the source width used as the dilation radius, e.g. 0.01 on a 720-wide frame
     * gives (0.01 * 720).toInt() = 7 pixels; the setter raises strokeWidthUpdate only when the
     * value really changes.
     */
    @Volatile
    var strokeRatio: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                strokeWidthUpdate = true
            }
        }
    /**
     * Forces the next frame to reset the dilation radius and redraw the stroke even when the
     * computed pixel width equals _strokeWidth.
     */
    @Volatile
    var strokeWidthUpdate = false

    var shadowDx = 0f
    var shadowDy = 0f

    /**
     * While false, the previous dilation output (dilationFilter.textOutID) is drawn again instead
     * of rerunning dilation; a mask change or a radius change sets it back to true.
     */
    var needReDrawStroke = true



    /**
     * RGBA with components in 0..1, replaced as a new array by updateStrokeColor under lockObject.
     */
    var strokeColor: FloatArray = floatArrayOf(1f, 1f, 1f, 1f)

    var shadowColor: FloatArray = floatArrayOf(1f, 1f, 1f, 1f)

    /**
     * Pixel stroke width of the last frame, compared each frame with the width newly derived from
     * strokeRatio.
     */
    var _strokeWidth = 0

    // mask
    var mmcvFrame = MMFrameInfo()
    /**
     * mmcvFrame and params are reused by every getLocalMask call and refilled before each
     * SegmentHelper.process call.
     */
    var params = MMParamsInfo(4)

    /**
     * Texture made from the external mask bitmap; a value of 0 or below means none, and the local
     * mask is used instead.
     */
    @Volatile
    var serverMaskTexture = -1
    /**
     * Created on the first local mask and then updated in place rather than recreated.
     */
    var localMaskTexture = -1
    /**
     * Local mask bytes; while non-null, getLocalMask does not recompute, so the local mask stays
     * fixed until this is reset to null after a server-mask update that produced no texture.
     */
    var segmentInfo: ByteArray? = null
    val atomicMaskBitmap = AtomicReference<Bitmap?>(null)

    private val dilationFilter by lazy {
        DilationFilter().apply {
            lockRenderBuffer()
        }
    }

    private val segmentationFilter by lazy {
        SegmentationFilter()
    }

    private val blurFilter by lazy {
        MoxieBackgroundBlurFilter()
    }

    private var cvInfo: MMCVInfo? = null

    /**
     * Returns at once without frame data or when segmentInfo is already set. For restoreDegree 90
     * or 270 the dimensions swap, e.g. a 1280x720 frame is passed as width 720, height 1280. The
     * row step is width bytes in video mode and width * 4 bytes otherwise.
     */
    private fun getLocalMask() {
        val buffer = cvInfo?.frameData ?: return
        if (segmentInfo == null && cvInfo != null) {
            val degree = cvInfo!!.restoreDegree / 90
            val width = if (degree == 1 || degree == 3) cvInfo!!.height else cvInfo!!.width
            val height = if (degree == 1 || degree == 3) cvInfo!!.width else cvInfo!!.height
            if (cvInfo!!.isVideoMode) {
                mmcvFrame.setFormat(17)
            } else {
                mmcvFrame.setFormat(4)
                params.setSegmentParamsType(false)
            }
            mmcvFrame.dataPtr = buffer
            mmcvFrame.setDataLen(buffer.size)
            mmcvFrame.width = width
            mmcvFrame.height = height
            if (cvInfo!!.isVideoMode) {
                mmcvFrame.setStep_(width)
            } else {
                mmcvFrame.setStep_(width * 4)
            }
            params.setFlipedShow(SegmentHelper.is_front_camera)
            params.setRotateDegree(SegmentHelper.rotate_degree)
            params.setRestoreDegree(SegmentHelper.restore_degree)

            // The SegmentHelper.process time in milliseconds is recorded as the image-detect
            // statistic.
            var cur = SystemClock.elapsedRealtime()
            segmentInfo = com.core.glcore.util.SegmentHelper.process(mmcvFrame, params, !cvInfo!!.isVideoMode)
            var delta = (SystemClock.elapsedRealtime() - cur)
            MediaStatisticModel.Sigleton.sInstance.setImageDetect(delta)
            // The first call creates a one-channel luminance texture from the mask bytes; later
            // calls upload into the same texture id.
            if (localMaskTexture <= 0) {
                localMaskTexture = TextureHelper.byteToLuminanceTexture(segmentInfo, width, height, 1)
            } else {
                TextureHelper.byteToLuminanceTextureBytextureId(localMaskTexture, segmentInfo, width, height)
            }
        }

    }

    /**
     * Expects a width*height byte mask where a nonzero byte marks the figure. Each face point is
     * read as [left, top, right, bottom], and their union replaces the full-frame faceRect only if
     * it lies inside the frame and is non-empty.
     */
    private fun getRectBySegmentInfo(width: Int, height: Int, segmentInfo: ByteArray, facePoints: Array<FloatArray>?): Rect {
        val faceRect = Rect(0, 0, width, height)
        facePoints?.run {
            var left = width.toFloat()
            var right = 0f
            var top = height.toFloat()
            var bottom = 0f
            for (point in this) {
                left = Math.min(point[0], left)
                right = Math.max(point[2], right)
                top = Math.min(point[1], top)
                bottom = Math.max(point[3], bottom)
            }

            if (left >= 0f && left <= width && right >= 0f && right <= width
                    && top >= 0f && top <= height && bottom >= 0f && bottom <= height
                    && left < right && top < bottom) {
                faceRect.set(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            }

        }
        val segRect = Rect(-1, -1, -1, -1)
        val length = segmentInfo.size
        // A size mismatch, e.g. 100x100 against a 9999-byte mask, returns the whole frame.
        if (width < 0 || height < 0 || width * height != length) {
            segRect.set(0, 0, width, height)
            return segRect
        }
        // analyze top/bottom
        if (height > 0) {
            // A row counts as sparse with fewer than 20 set bytes. Row 0 always seeds top. top
            // then moves to each later sparse row above faceRect.top, e.g. empty rows 0..99 with
            // the face at 150 give top 99. The first sparse row at or below faceRect.bottom
            // becomes bottom, and the scan stops there.
            for (i in 0 until height) {
                val lineOffset = i * width
                var lineHasForm = 0
                if (width > 0) {
                    for (j in 0 until width) {
                        val v = segmentInfo[j + lineOffset]
                        if (v != 0.toByte()) {
                            lineHasForm++
                        }
                    }
                }
                if (segRect.top == -1 || (lineHasForm < 20 && i < faceRect.top)) {
                    segRect.top = i
                } else if (lineHasForm < 20 && i >= faceRect.bottom) {
                    segRect.bottom = i
                    break
                }
            }
        }
        // analyze left/right
        if (width > 0) {
            // Same scan over columns for left/right. If no sparse column is found right of the
            // face, right stays -1, so left >= right and the span resets to the full width below.
            for (i in 0 until width) {
                var lineHasForm = 0
                if (height > 0) {
                    for (j in 0 until height) {
                        val v = segmentInfo[j * width + i]
                        if (v != 0.toByte()) {
                            lineHasForm++
                        }
                    }
                }
                if (segRect.left == -1 || (lineHasForm < 20 && i < faceRect.left)) {
                    segRect.left = i
                } else if (lineHasForm < 20 && i >= faceRect.right) {
                    segRect.right = i
                    break
                }
            }
        }
        // An unset bottom (-1) becomes the full height.
        if (segRect.bottom <= 0) {
            segRect.bottom = height
        }
        if (segRect.top >= segRect.bottom) {
            segRect.top = 0
            segRect.bottom = height
        }

        if (segRect.left >= segRect.right) {
            segRect.left = 0
            segRect.right = width
        }

        return segRect
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        // 遮罩更新
        if (atomicMaskUpdate) {
            // The old server texture is deleted before the new bitmap is uploaded. A null bitmap
            // or a failed upload leaves -1 and clears segmentInfo, so getLocalMask computes a
            // fresh local mask on the next frame.
            val bitmap = atomicMaskBitmap.get()
            atomicMaskBitmap.set(null)
            if (serverMaskTexture > 0) {
                GLES20.glDeleteTextures(1, intArrayOf(serverMaskTexture), 0)
            }
            serverMaskTexture = -1

            bitmap?.let {
                serverMaskTexture = TextureHelper.bitmapToTexture(it)
            }
            if (serverMaskTexture <= 0) {
                segmentInfo = null
            }
            needReDrawStroke = true

            atomicMaskUpdate = false
        }


        val strokeWidth = (strokeRatio * source.width).toInt()

        // Mask and radius updates above run even for frames without new data, but all drawing
        // below happens only when newData is true.
        if (strokeWidthUpdate || strokeWidth != _strokeWidth) {
            needReDrawStroke = true
            dilationFilter.setDilationRadius(strokeWidth)
            strokeWidthUpdate = false

        }
        _strokeWidth = strokeWidth
        if (releaseInputWhenDrawFinished() && texture == source.textOutID) {
            releaseSourceWhenFinished(source)
        }
        if (newData) {
            markAsDirty()
        }
        if (!newData) {
            return
        }

        // Blur also needs the person cut out, so the segmentation pass runs when either option is
        // on. The blur sub-filter runs only when segmentation itself is off.
        val segmentOn = segmentation || blur
        val blurOnly = blur && !segmentation
        // The server mask takes priority; -1 means no mask pass this frame.
        val localMask = if (segmentOn) {
            if (serverMaskTexture <= 0) {
                getLocalMask()
                localMaskTexture
            } else {
                serverMaskTexture
            }
        } else -1

        var segmentTexture = -1


        if (segmentOn) {
            // pass mask
            segmentationFilter.maskTexture = localMask
            // The temporary target records the texture the sub-filter outputs and is removed right
            // after the call, so the sub-filter does not keep feeding it on later frames.
            val segmentTarget = GLTextureInputRenderer { index, _, _ ->
                segmentTexture = index
            }
            segmentationFilter.addTarget(segmentTarget)
            source.lockRenderBuffer()
            segmentationFilter.newTextureReady(texture, source, newData)
            segmentationFilter.removeTarget(segmentTarget)
        }

        var blurTexture = -1
        if (blurOnly) {
            val blurTarget = GLTextureInputRenderer { index, _, _ ->
                blurTexture = index
            }
            blurFilter.addTarget(blurTarget)
            source.lockRenderBuffer()
            blurFilter.newTextureReady(texture, source, newData)
            blurFilter.removeTarget(blurTarget)
        }

        var strokeTexture = -1
        // The stroke needs segmentation on, a positive ratio and a valid mask. Dilation runs on
        // the mask texture, not the frame, so the widened mask lies around the figure.
        if (segmentation && strokeRatio > 0 && localMask > 0) {
            if (needReDrawStroke) {
                // draw stroke
                val strokeTarget = GLTextureInputRenderer { index, _, _ ->
                    strokeTexture = index
                }
                dilationFilter.addTarget(strokeTarget)
                var cur = System.currentTimeMillis()
                dilationFilter.newTextureReady(localMask, source, newData)
                MDLog.i("ImageProcess", "dilation cost: ${System.currentTimeMillis() - cur}")
                dilationFilter.removeTarget(strokeTarget)
                needReDrawStroke = false

            } else {
                strokeTexture = dilationFilter.textOutID
            }

        }

        // Program, size and FBO are set up lazily here; with a zero width or height the frame is
        // dropped without drawing or passing on.
        updateSizeOnNewTextureReady(source.width, source.height)
        if (!initialized) {
            this.initWithGLContext()
            this.initialized = true
        }

        if (sizeChanged) {
            handleSizeChange()

            sizeChanged = false
        }

        if (this.glFrameBuffer == null) {
            if (width == 0 || height == 0) {
                return
            }
            initFBO()
        }

        if (this.glFrameBuffer != null && this.glFrameBuffer.frameBuffer == null) {
            if (width == 0 || height == 0) {
                return
            }
            initFBO()
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.glFrameBuffer.frameBuffer[0])
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle)

        checkGlError("before draw")

        // Draw order is blur background, then stroke, then the segmented figure, with
        // premultiplied-alpha blending, so each later layer covers earlier ones where its alpha is
        // 1. In blur-only mode both the blur and segment textures exist: the blurred frame is
        // drawn first and the cut-out person is drawn sharp on top.
        if (segmentTexture > 0 || blurTexture > 0 || strokeTexture > 0) {

            passShaderValues()

            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

            // draw blur
            if (blurTexture > 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTexture)
                GLES20.glUniform1i(textureHandle, 0)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            }

            if (strokeTexture > 0) {
                // The stroke quad is drawn with its rows in the opposite vertical order to the
                // other draws. The standard order is restored afterwards, so the segment draw that
                // follows is not flipped.
                setRenderVertices(floatArrayOf(-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f))
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices)
                GLES20.glEnableVertexAttribArray(positionHandle)

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, strokeTexture)
                GLES20.glUniform1i(textureHandle, 0)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

                setRenderVertices(floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f))
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices)
                GLES20.glEnableVertexAttribArray(positionHandle)
            }
            if (segmentTexture > 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, segmentTexture)
                GLES20.glUniform1i(textureHandle, 0)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            }

            disableDrawArray()
            GLES20.glDisable(GLES20.GL_BLEND)

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        } else {
            // No sub-filter produced output, so the input texture is drawn through unchanged.
            texture_in = texture
            passShaderValues()

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            disableDrawArray()
        }

        checkGlError("after draw")
        onDrawFinished()
        passToNextRenderInput(newData, textOutID, this)

    }

    override fun onInputImageUpdate() {
        // Only the blur filter reacts to input image updates.
        blurFilter.onInputImageUpdate()
    }

    override fun releaseFrameBuffer() {
        // Touching the lazy sub-filters here creates any not yet used before releasing them.
        super.releaseFrameBuffer()
        dilationFilter.releaseFrameBuffer()
        segmentationFilter.releaseFrameBuffer()
        blurFilter.releaseFrameBuffer()
    }

    override fun destroy() {
        // Mask textures are deleted with glDeleteTextures, so this needs the GL context current on
        // the calling thread.
        super.destroy()
        dilationFilter.destroy()
        segmentationFilter.destroy()
        blurFilter.destroy()

        if (serverMaskTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(serverMaskTexture), 0)
            serverMaskTexture = -1
        }
        if (localMaskTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(localMaskTexture), 0)
            localMaskTexture = -1
        }
    }


    /**
     * 设置blur模式，空字符串关闭模糊
     */
    fun setBlurMode(blurMode: String) {
        // A non-empty mode both sets the blur flag and is forwarded to the blur filter under the
        // shared lock.
        synchronized(lockObject) {
            blur = !blurMode.isEmpty()
            blurFilter.setBlurMode(blurMode)
        }
    }

    /**
     * 设置模糊程度
     */
    fun setBlurSize(size: Float) {
        synchronized(lockObject) {
            blurFilter.setBlurSize(size)
        }

    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // Supplies the frame bytes getLocalMask reads; because that only runs while segmentInfo is
        // null, a new cvInfo does not by itself refresh an existing local mask.
        cvInfo = mmcvInfo
        blurFilter.setMMCVInfo(mmcvInfo)
    }

    /**
     * 设置分割结果
     *
     */
    fun setSegmentMaskInfo(mask: Bitmap?) {
        // Safe to call off the GL thread, since the upload waits for the next newTextureReady;
        // passing null drops the server mask and falls back to the local one.
        atomicMaskBitmap.set(mask)
        atomicMaskUpdate = true
    }

    fun shadowParams(dx: Float, dy: Float, shadowColor: FloatArray) {
        // The color array is kept by reference as given.
        this.shadowDx = dx
        this.shadowDy = dy
        this.shadowColor = shadowColor
    }

    fun updateStrokeColor(r: Int, g: Int, b: Int) {
        synchronized(lockObject) {
            // Maps 0..255 channels to 0..1, e.g. (255, 128, 0) becomes (1.0, about 0.502, 0.0),
            // with alpha fixed at 1.
            strokeColor = floatArrayOf(r / 255f, g / 255f, b / 255f, 1f)
        }
    }

}
