/*
 * Builds a warp mask texture for body-segmentation listeners. A mask filter feeds a face-warp
 * filter, and a liquefaction filter can be chained after it. After the last stage draws, the bound
 * framebuffer is copied into a new texture held in the companion field. That texture id and the
 * mask filter's body rect then go to the listener. The mask comes from an uploaded server bitmap
 * when one is set, and from local segmentation of the MMCV frame otherwise.
 * enableLiquefactionFilter decides which drawSub override makes the copy, so it follows whichever
 * stage is last.
 */
package com.mm.mediasdk.filters

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import app.gl.Texture
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.utils.BodyRectDetector
import com.mm.mediasdk.filters.liquefaction.ZAOLiquefactionFilter
import com.dorviria.mcamera.dokibeauty.BodySegmentationMaskInterface
import com.dorviria.mcamera.mask.facewarp.CXFaceWarpFilter
import project.android.imageprocessing.filter.GroupFilter

class WarpMaskFilter : GroupFilter(), FaceDetectInterface {

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance. -1 means no texture; each new
         * copy and each destroy deletes the old texture first.
         */
        internal var warpMaskTexture = -1
    }

    private val faceWarpFilter by lazy {
        object : CXFaceWarpFilter() {
            override fun drawSub() {
                super.drawSub()
                // The copy happens here only while liquefaction is off, when this is the last
                // stage.
                if (!enableLiquefactionFilter) {
                    processWarmTexture()
                }
            }
        }
    }

    internal val liquefactionFilter: ZAOLiquefactionFilter by lazy {
        object : ZAOLiquefactionFilter() {
            override fun drawSub() {
                super.drawSub()
                // When liquefaction is on, this stage runs after face warp, so copying here
                // captures the warped and liquefied result.
                if (enableLiquefactionFilter) {
                    processWarmTexture()
                }
            }
        }
    }

    internal val genServerOrLocalMaskTextureFilter: GenServerOrLocalMaskTextureFilter by lazy {
        GenServerOrLocalMaskTextureFilter()
    }

    var enableLiquefactionFilter = false

    /**
     * Starting chain is mask → faceWarp → group, with faceWarp as the last stage.
     */
    init {
        genServerOrLocalMaskTextureFilter.addTarget(faceWarpFilter)
        faceWarpFilter.addTarget(this)
        registerInitialFilter(genServerOrLocalMaskTextureFilter)
        registerTerminalFilter(faceWarpFilter)
    }

    fun setBodySegmentListener(listener: BodySegmentationMaskInterface) {
        this.listener = listener
    }

    override fun setMMCVInfo(cvFaceData: MMCVInfo?) {
        faceWarpFilter.setMMCVInfo(cvFaceData)
        genServerOrLocalMaskTextureFilter.setMMCVInfo(cvFaceData)
    }

    override fun destroy() {
        super.destroy()
        // Deletes the shared texture and resets it to -1, so a later copy does not delete a stale
        // id.
        if (warpMaskTexture != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(warpMaskTexture), 0)
            warpMaskTexture = -1
        }
    }

    /**
     * Allocates a new texture and copies the currently bound framebuffer into it at the group
     * size. Returns -1 on an empty size or a GL error. In either case the new texture is
     * deleted.
     */
    private fun copyTexture(): Int {
        val frames = IntArray(1)
        GLES20.glGenTextures(1, frames, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frames[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toInt())
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toInt())
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // Storage is sized to the group's width and height before the size check. A zero size
        // therefore still creates a texture, which the else branch deletes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        var result = -1
        if (width > 0 && height > 0) {
            // Reads from the lower-left corner of the framebuffer bound at call time into level 0
            // of the new texture.
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height)
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                GLES20.glDeleteTextures(1, frames, 0)
                return result
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            result = frames[0]
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glDeleteTextures(1, frames, 0)
        }
        return result
    }

    fun processWarmTexture() {
        // The old texture is deleted each frame and not reused. If the copy fails, the listener is
        // given -1.
        if (warpMaskTexture != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(warpMaskTexture), 0)
            warpMaskTexture = -1
        }
        warpMaskTexture = copyTexture()
        // The rect can be null, for example before segmentation or after a size change on the
        // local path.
        listener?.setSegmentMaskInfo(warpMaskTexture, genServerOrLocalMaskTextureFilter.rect)
    }

    fun updateServerMaskBitmap(mask: Bitmap?, humanRect: RectF? = null) {
        genServerOrLocalMaskTextureFilter.updateServerMaskBitmap(mask, humanRect)
    }

    /**
     * This is one-way. Passing false has no effect, and no path
     * removes liquefactionFilter again.
     */
    fun updateChain(enable: Boolean) {
        if (!enableLiquefactionFilter && enable) {
            // Clearing the targets removes the faceWarp → group link, so the group is fed only by
            // liquefaction.
            genServerOrLocalMaskTextureFilter.targets.clear()
            faceWarpFilter.targets.clear()

            removeTerminalFilter(genServerOrLocalMaskTextureFilter)
            removeTerminalFilter(faceWarpFilter)


            // Rebuilt as mask → faceWarp → liquefaction → group, with liquefaction as the new last
            // stage.
            genServerOrLocalMaskTextureFilter.addTarget(faceWarpFilter)

            faceWarpFilter.addTarget(liquefactionFilter)
            liquefactionFilter.addTarget(this)
            registerInitialFilter(genServerOrLocalMaskTextureFilter)

            registerFilter(faceWarpFilter)
            registerTerminalFilter(liquefactionFilter)
        }
        if (enable) enableLiquefactionFilter = true
    }

    var listener: BodySegmentationMaskInterface? = null

    /**
     * Binds the alpha mask to texture unit 3 each frame. It uses an uploaded server bitmap if one
     * has been set, and otherwise segments the MMCV frame locally.
     */
    class GenServerOrLocalMaskTextureFilter : CompatibleSegmentFilterV2() {

        private var serverMaskBitmap: Bitmap? = null

        private var serverMaskTexture: Texture? = null
        val detector: BodyRectDetector by lazy {
            BodyRectDetector()
        }
        var rect: RectF? = null
        /**
         * Records which source the last frame used. handleSizeChange clears the rect only for the
         * local source.
         */
        private var isServerMask = true
        /**
         * Set when a null mask is given. The texture is released at the start of the next
         * processSegment, where the GL calls run.
         */
        private var releaseServerMask = false

        override fun handleSizeChange() {
            super.handleSizeChange()
            if (!isServerMask) {
                rect = null
            }
        }

        override fun destroy() {
            super.destroy()
            serverMaskTexture?.release()
        }

        override fun processSegment(width: Int, height: Int) {
            if (releaseServerMask) {
                serverMaskTexture?.release()
                serverMaskTexture = null
                releaseServerMask = false
            }
            // A pending bitmap is uploaded once and then dropped. The texture is reused on later
            // frames until a null mask or destroy.
            serverMaskBitmap?.let { bitmap ->
                serverMaskTexture?.release()
                serverMaskTexture = Texture.fromBitmap(bitmap)
                // The rect is taken from the bitmap only if the caller did not supply one.
                if (rect == null && serverMaskBitmap != null) {
                    rect = detector.fastGetBodyRect(bitmap)
                }
                serverMaskBitmap = null
            }
            serverMaskTexture?.let {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, serverMaskTexture!!.textureId)
                // Points the alpha sampler at unit 3, where the mask was just bound.
                GLES20.glUniform1i(alphaHandler, 3)
                isServerMask = true
            } ?: run {
                isServerMask = false
                // With no MMCV info or no frame data, nothing is bound and the current rect is
                // kept.
                mmcvInfo?.let { mmcvInfo ->
                    if (null == mmcvInfo.frameData) {
                        return
                    }
                    // The flag is read before super.processSegment runs, so the check below uses
                    // its value from before that call.
                    val update = segmentUpdate
                    super.processSegment(mmcvInfo.width, mmcvInfo.height)
                    // The rect is recomputed when none exists yet or the segmentation was marked
                    // as updated.
                    if (rect == null || update) {
                        System.currentTimeMillis()
                        segmentInfo?.let {
                            rect = detector.getBodyRect(it, mmcvInfo.width, mmcvInfo.height)
                        }
                    }
                }
            }
        }

        /**
         * A null humanRect lets the next server bitmap or local pass work out the rect.
         * segmentUpdate forces a rect recompute on the local path.
         */
        fun updateServerMaskBitmap(mask: Bitmap?, humanRect: RectF? = null) {
            rect = humanRect
            serverMaskBitmap = mask
            releaseServerMask = mask == null
            segmentUpdate = true
        }
    }
}
