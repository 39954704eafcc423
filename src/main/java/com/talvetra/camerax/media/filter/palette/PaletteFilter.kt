/*
 * Renders camera frames through a PaletteTemplateProgram, driven by face landmarks and a staged
 * background/foreground template pair. newTextureReady records the current frame texture, and
 * drawSub uses it once and clears it. setTemplateResource stages the bitmaps and the output size
 * under the same lock as drawSub. drawSub hands the staged bitmaps to the program once, then
 * draws. Until a template has been staged, or while the input bitmap, texture or face info is
 * missing, it falls back to the base filter's drawing.
 */
package com.talvetra.camerax.media.filter.palette

import android.graphics.Bitmap
import android.opengl.GLES20
import app.gl.Texture
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import java.util.concurrent.atomic.AtomicBoolean
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class PaletteFilter : BasicFilter(), FaceDetectInterface {

    private var mmcvInfo: MMCVInfo? = null
    var inputBitmap: Bitmap? = null
        set(value) {
            oriChanged.set(true)
            field = value
        }
    private var fgBitmap: Bitmap? = null
    // Adopts the background's size while no filter size has been set yet.
    private var bgBitmap: Bitmap? = null
        set(value) {
            if (value != null && (filterWidth == 0 || filterHeight == 0)) {
                filterWidth = value.width
                filterHeight = value.height
            }
            field = value
        }

    var sourceTexture: Texture? = null

    /**
     * resSettled turns true once a template pair has reached the program; resChanged means a pair
     * is staged but not yet handed over.
     */
    private val resSettled = AtomicBoolean(false)
    private val resChanged = AtomicBoolean(false)
    private val oriChanged = AtomicBoolean(false)

    var currentFaceIndex: Int = 0

    /**
     * Zero means unset, so updateSizeOnNewTextureReady uses the incoming frame size instead.
     */
    private var filterWidth: Int = 0
    private var filterHeight: Int = 0

    private var paletteProgram: PaletteTemplateProgram? = null

    init {
        frameBufferReuseable = false
    }

    override fun destroy() {
        super.destroy()
        paletteProgram?.destroy()
        bgBitmap = null
        fgBitmap = null
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // Throws if source is null.
        sourceTexture = Texture(texture, source!!.width, source.height)
        super.newTextureReady(texture, source, newData)
    }

    override fun updateSizeOnNewTextureReady(width: Int, height: Int) {
        // For example, a 720x1280 template keeps the output at 720x1280 even when frames arrive at
        // 1080x1920.
        if (filterWidth > 0 && filterHeight > 0) {
            setWidth(filterWidth)
            setHeight(filterHeight)
        } else {
            setWidth(width)
            setHeight(height)
        }
    }

    @Synchronized
    override fun drawSub() {
        GLES20.glViewport(0, 0, width, height)
        // The program is created lazily inside drawSub, so it is built on the thread that draws.
        var program = paletteProgram
        program ?: kotlin.run {
            program = PaletteTemplateProgram()
            paletteProgram = program
        }
        val mmcvInfo = this.mmcvInfo
        val inputBitmap = this.inputBitmap
        val sourceTexture = this.sourceTexture
        if (inputBitmap == null || sourceTexture == null || mmcvInfo == null || (!resSettled.get() && !resChanged.get())) {
            super.drawSub()
        } else {
            val hasFaces = mmcvInfo.videoInfo.faces_attributes_?.isNotEmpty() ?: false

            // A negative index skips the landmark update, so the program keeps whatever landmarks
            // it last received.
            if (currentFaceIndex >= 0 && hasFaces) {
                val faceAttr = mmcvInfo.getFaceAttributeInfo(currentFaceIndex)
                program!!.setLandmarks137(faceAttr.landmarks137)
            }

            program?.apply {
                setOriBitmap(inputBitmap, sourceTexture)
                // The handover happens only when both bitmaps exist and neither is recycled.
                // Otherwise resChanged stays true and the next frame retries.
                if (resChanged.get()) {
                    fgBitmap?.let {
                        if (!it.isRecycled) {
                            bgBitmap?.let {
                                if (!it.isRecycled) {
                                    setFgBitmap(fgBitmap!!)
                                    setBgBitmap(bgBitmap!!)
                                    resSettled.set(true)
                                    resChanged.set(false)
                                    // The staged references are dropped after handover, so the
                                    // same pair is never passed twice.
                                    fgBitmap = null
                                    bgBitmap = null
                                }
                            }
                        }
                    }

                }
                // Draws at the template size rather than the viewport's width and height.
                onDrawFrame(filterWidth, filterHeight)
            }
        }
        // Clearing the texture makes the next drawSub fall back to the base drawing unless
        // newTextureReady has supplied a fresh frame.
        this.sourceTexture = null
    }

    @Synchronized
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    /**
     * Synchronized with drawSub, so a frame never sees the new bitmaps paired with the old size.
     */
    @Synchronized
    fun setTemplateResource(bgBitmap: Bitmap, fgBitmap: Bitmap, filterWidth: Int, filterHeight: Int) {
        this.bgBitmap = bgBitmap
        this.fgBitmap = fgBitmap
        this.filterWidth = filterWidth
        this.filterHeight = filterHeight
        resChanged.set(true)
    }

    /**
     * Gestures made before the first drawSub creates the program are dropped.
     */
    fun rotate(angle: Float, px: Float, py: Float) {
        paletteProgram?.rotate(angle, px, py)
    }

    fun scale(scale: Float, px: Float, py: Float) {
        paletteProgram?.scale(scale, px, py)
    }

    fun translate(tx: Float, ty: Float) {
        paletteProgram?.translate(tx, ty)
    }
}
